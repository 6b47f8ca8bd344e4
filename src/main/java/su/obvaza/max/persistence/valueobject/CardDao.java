package su.obvaza.max.persistence.valueobject;

import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.domain.type.CardStatus;

public record CardDao(
    String number,
    String status,
    boolean isBlocked
) {
    public static Card toDomain(CardDao dao) {
        // CardStatus.valueOf throws IllegalArgumentException for an unknown status name and
        // NullPointerException for null.
        return Card.create(
            dao.number,
            CardStatus.valueOf(dao.status),
            dao.isBlocked
        );
    }

    public static CardDao fromDomain(Card card) {
        return new CardDao(
            card.getNumber(),
            card.getStatus().name(),
            card.isBlocked()
        );
    }
}
