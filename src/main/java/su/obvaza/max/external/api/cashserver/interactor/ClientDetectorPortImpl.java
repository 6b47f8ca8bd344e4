/*
 * Looks up a cash-server client by phone number and returns either the single match's personal
 * data or just its server-side client id. Both public methods format the number with outMask and
 * run the clients request synchronously. They share getBonusClient, which insists on exactly one
 * match, and every failure is raised as a ClientDetectorError subtype.
 */
package su.obvaza.max.external.api.cashserver.interactor;

import java.io.IOException;
import java.util.List;

import lombok.AllArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Response;

import su.obvaza.max.common.util.PhoneNumberFormatter;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.domain.type.Options;
import su.obvaza.max.external.api.cashserver.CsService;
import su.obvaza.max.external.api.cashserver.dto.Client;
import su.obvaza.max.usecase.port.ClientDetectorPort;

@AllArgsConstructor
public final class ClientDetectorPortImpl implements ClientDetectorPort {

    private final CsService csService;

    /**
     * Mask passed to PhoneNumberFormatter for every phone number sent in the phonenumber query.
     */
    private final String outMask;

    public ClientPersonalData findInfoClientByPhoneNumber(Long id, String phoneNumber) throws ClientDetectorError {
        try {
            Response<List<Client>> response = csService.getClients(PhoneNumberFormatter.format(phoneNumber, this.outMask)).execute();

            if (!response.isSuccessful()) {
                // A non-2xx status is reported with the error body text; if reading that body
                // throws IOException, the catch below turns it into ServerNotAvailableError
                // instead.
                throw new ClientDetectorPort.ClientDetectorError.ServerError(response.errorBody().string());
            }

            Client bonusClient = getBonusClient(response);

            // The second argument is passed as null, and the options integer is converted through
            // Options.fromBitMask; the other values are copied straight from the matched record.
            return ClientPersonalData.create(id,
                    null,
                    bonusClient.name(),
                    bonusClient.patronymic(),
                    bonusClient.lastname(),
                    bonusClient.birthday(),
                    bonusClient.sex(),
                    bonusClient.childrencount(),
                    bonusClient.address(),
                    bonusClient.email(),
                    Options.fromBitMask(bonusClient.options()),
                    bonusClient.subscriptionadj());

        } catch (IOException ie) {
            // An IOException from execute means no HTTP response arrived, so it is reported as the
            // server being unavailable.
            throw new ClientDetectorPort.ClientDetectorError.ServerNotAvailableError();
        }
    }

    private static Client getBonusClient(Response<List<Client>> response)
            throws ClientDetectorError.ClientNotFoundOnServerError, ClientDetectorError.UnableToIdentifyClientError {
        // A null or empty body means no client has this phone number; two or more matches are
        // refused rather than picking one.
        if (CollectionUtils.isEmpty(response.body())) {
            throw new ClientDetectorError.ClientNotFoundOnServerError();
        }

        if (response.body().size() > 1) {
            throw new ClientDetectorError.UnableToIdentifyClientError();
        }

        return response.body().getFirst();
    }

    @Override
    public String findClientIdByPhoneNumber(String phoneNumber) throws ClientDetectorError {
        try {
            Response<List<Client>> response = csService.getClients(PhoneNumberFormatter.format(phoneNumber, this.outMask)).execute();

            if (!response.isSuccessful()) {
                throw new ClientDetectorPort.ClientDetectorError.ServerError(response.errorBody().string());
            }

            Client bonusClient = getBonusClient(response);

            return bonusClient.idclient();

        } catch (IOException ie) {
            throw new ClientDetectorPort.ClientDetectorError.ServerNotAvailableError();
        }
    }
}
