/*
 * Immutable client value with equality over id, phone and card. The private constructor leaves
 * create() as the only factory, and create() checks none of its arguments for null.
 */
package su.obvaza.max.domain.entity;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Bot client keyed by chat id. Phone and card stay null until registration binds them.
 */
@Getter
@EqualsAndHashCode
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class Client {

    private Long id;
    private String phoneNumber;
    private Card card;

    public static Client create(Long id, String phoneNumber, Card card) {
        return new Client(id, phoneNumber, card);
    }
}
