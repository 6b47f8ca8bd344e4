/*
 * Carries what is needed to issue a card: the client id, their personal data, a phone number and
 * two flags. The constructor is private, so create is the only entry point, and all fields are
 * final. Equality compares every field.
 */
package su.obvaza.max.domain.entity;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class CardIssuanceRequest {

    private final Long clientId;
    private final ClientPersonalData clientPersonalData;
    private final String phoneNumber;
    private final boolean cardCreated;
    private final boolean issueToExistingClient;

    public static CardIssuanceRequest create(
            Long clientId,
            ClientPersonalData clientPersonalData,
            String phoneNumber,
            boolean cardCreated,
            boolean issueToExistingClient
    ) {
        return new CardIssuanceRequest(clientId, clientPersonalData, phoneNumber, cardCreated, issueToExistingClient);
    }
}
