/*
 * Pairs a bonus amount due to burn with the date it ends.
 */
package su.obvaza.max.domain.entity;

import java.math.BigDecimal;
import java.util.Date;

public record CachedExpiringBonus(BigDecimal amountBurn, Date dateEnd) {
}
