package su.obvaza.max.external.api.issuancecard.interactor;

import java.io.IOException;

import lombok.AllArgsConstructor;

import retrofit2.Response;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.external.api.issuancecard.IssuanceCardService;
import su.obvaza.max.external.api.issuancecard.dto.IssuanceCardResult;
import su.obvaza.max.external.api.issuancecard.dto.IssuanceClient;
import su.obvaza.max.usecase.port.CardCreatorPort;

@AllArgsConstructor
public final class CardCreatorPortImpl implements CardCreatorPort {

    private final IssuanceCardService issuanceCardService;
    /**
     * This mask is applied to every phone number sent to the issuance service.
     */
    private final String outMask;

    /**
     * IO failures become ServerNotAvailableException. A reply whose success flag is false becomes
     * CreateCardException carrying its message and status, a non-2xx reply one carrying its HTTP
     * status.
     */
    @Override
    public void createNewCard(ClientPersonalData clientPersonalData, String phoneNumber, boolean issueToExistingClient) throws CardCreatorError {
        try {
            IssuanceClient issuanceClient = IssuanceClient.from(clientPersonalData, phoneNumber, outMask);
            Response<IssuanceCardResult> response = issuanceCardService
                .createClientAndVirtualCardNoPinCode(issuanceClient, issueToExistingClient)
                .execute();
            IssuanceCardResult result = response.body();

            // The outcome is judged from the body's success flag; a non-2xx reply has no body, so
            // its HTTP status is reported instead.
            if (result == null) {
                throw new CardCreatorError.CreateCardException("Status: " + response.code());
            }
            if (!result.success()) {
                throw new CardCreatorError.CreateCardException("Message: " + result.message() + " Status: " + result.status());
            }

        } catch (IOException ex) {
            throw new CardCreatorError.ServerNotAvailableException(ex);
        }
    }
}
