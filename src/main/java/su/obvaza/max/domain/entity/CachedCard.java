/*
 * Holds a card's number, active and inactive balances and list of expiring bonuses, with getters
 * but no public setters; instances come only from create, and equality compares all four fields.
 */
package su.obvaza.max.domain.entity;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class CachedCard {

    private String number;
    private Long balance;
    private Long balanceInactive;
    private List<CachedExpiringBonus> balanceExpiring;

    public static CachedCard create(String number, Long balance, Long balanceInactive, List<CachedExpiringBonus> balanceExpiring) {
        return new CachedCard(number, balance, balanceInactive, balanceExpiring);
    }
}
