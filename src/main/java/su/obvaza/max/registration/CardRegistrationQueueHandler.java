/*
 * Stores card issuance requests through CardIssuanceQueuePort and checks whether one already
 * exists for an id. The registration handler enqueues a request when card creation fails, and it
 * checks the queue by chat id before looking up a card.
 */
package su.obvaza.max.registration;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.CardIssuanceRequest;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.usecase.port.CardIssuanceQueuePort;

@RequiredArgsConstructor
public final class CardRegistrationQueueHandler {
    private final CardIssuanceQueuePort cardIssuanceQueuePort;

    public void enqueue(
            Long chatId,
            ClientPersonalData clientPersonalData,
            String phoneNumber,
            boolean issueToExistingClient
    ) {
        // The fourth create argument is fixed to false; only the existing-client flag comes from
        // the caller.
        cardIssuanceQueuePort.save(
                CardIssuanceRequest.create(
                        chatId,
                        clientPersonalData,
                        phoneNumber,
                        false,
                        issueToExistingClient
                )
        );
    }

    public boolean isInQueue(Long clientId) {
        return cardIssuanceQueuePort.isExist(clientId);
    }
}
