/*
 * Holds a card's number, status and blocked flag as an immutable value compared on all three
 * fields. The constructor is private, so create() is the only way to build one.
 */
package su.obvaza.max.domain.entity;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import su.obvaza.max.domain.type.CardStatus;

/**
 * Immutable loyalty card: number and status from the servers, plus the cash server's blocked flag.
 */
@Getter
@EqualsAndHashCode
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class Card {

    private String number;
    private CardStatus status;
    /**
     * Kept apart from status: a card whose status allows operations still counts as inactive while
     * this flag is set.
     */
    private boolean blocked;

    public static Card create(String number, CardStatus status, boolean blocked) {
        return new Card(number, status, blocked);
    }

    /**
     * A blocked card and a card whose status allows no operation are inactive. UNKNOWN, the status
     * of an unanswered accounting lookup, does not make the card inactive.
     */
    public boolean isActive() {
        return !blocked && status != CardStatus.NO_OPERATION;
    }
}
