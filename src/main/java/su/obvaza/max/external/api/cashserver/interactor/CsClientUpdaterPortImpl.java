/*
 * Pushes a client's edited personal data to the cash server. It reads the stored copy by the
 * client's id and lets ClientUpdateBuilder build the PATCH body and field list. It then executes
 * the request synchronously and maps failed responses to CsClientUpdaterError subtypes.
 */
package su.obvaza.max.external.api.cashserver.interactor;

import java.io.IOException;

import lombok.AllArgsConstructor;

import org.springframework.ui.ModelMap;

import retrofit2.Response;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.external.api.cashserver.CsService;
import su.obvaza.max.external.api.cashserver.dto.ClientUpdate;
import su.obvaza.max.external.api.cashserver.util.ClientUpdateBuilder;
import su.obvaza.max.usecase.port.ClientPersonalDataExtractorPort;
import su.obvaza.max.usecase.port.CsClientUpdaterPort;

@AllArgsConstructor
public final class CsClientUpdaterPortImpl implements CsClientUpdaterPort {

    private final CsService csService;

    private final ClientPersonalDataExtractorPort clientPersonalDataExtractorPort;

    public void update(ClientPersonalData clientPersonalData, String phoneNumber) throws CsClientUpdaterError {
        Long clientId = clientPersonalData.getId();

        // The stored copy is read before the try block, so its failures are not translated here;
        // it supplies the option bits the update keeps.
        ClientPersonalData dataFromDB = clientPersonalDataExtractorPort.extractByClientId(clientId);

        ClientUpdate dto = ClientUpdateBuilder.from(clientPersonalData, dataFromDB);

        try {
            // The phone number goes into the query as given, with no outMask formatting.
            Response<ModelMap> updateResult = csService.updateClient(dto.client(), phoneNumber, dto.updatedFields()).execute();

            if (!updateResult.isSuccessful()) {
                // 404 becomes ClientNotFound, 422 becomes UnableToIdentify, and any other non-2xx
                // status, such as 500, becomes ServerErrorException.
                switch (updateResult.code()) {
                    case 404:
                        throw new CsClientUpdaterError.ClientNotFoundOnServerException();
                    case 422:
                        throw new CsClientUpdaterError.UnableToIdentifyClientException();
                    default:
                        throw new CsClientUpdaterError.ServerErrorException();
                }
            }
        } catch (IOException e) {
            throw new CsClientUpdaterError.ServerNotAvailableError();
        }
    }
}
