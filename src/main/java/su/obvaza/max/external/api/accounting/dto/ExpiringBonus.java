package su.obvaza.max.external.api.accounting.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.Date;

import su.obvaza.max.domain.entity.CachedExpiringBonus;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ExpiringBonus(BigDecimal amountBurn,
                            Date dateEnd
) {

  /**
   * Copies both fields unchanged; null fields pass through, a null argument throws
   * NullPointerException.
   */
  public static CachedExpiringBonus toDomain(ExpiringBonus expiringBonus) {
    return new CachedExpiringBonus(expiringBonus.amountBurn, expiringBonus.dateEnd);
  }
}
