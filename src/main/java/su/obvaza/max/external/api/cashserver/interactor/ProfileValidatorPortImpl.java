/*
 * Tells whether a client's e-mail is confirmed. It finds the locally stored phone number for the
 * client id, looks that number up on the cash server, and reads the options mask of the result.
 */
package su.obvaza.max.external.api.cashserver.interactor;

import java.io.IOException;
import java.util.List;

import lombok.AllArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Response;

import su.obvaza.max.common.util.PhoneNumberFormatter;
import su.obvaza.max.external.api.cashserver.CsService;
import su.obvaza.max.external.api.cashserver.dto.Client;
import su.obvaza.max.usecase.port.ClientExtractorPort;
import su.obvaza.max.usecase.port.ProfileValidatorPort;

@AllArgsConstructor
public final class ProfileValidatorPortImpl implements ProfileValidatorPort {

    private final ClientExtractorPort clientExtractorPort;

    private final CsService csService;

    private final String outMask;

    public boolean isEmailConfirmed(Long clientId) throws ClientDetectorError.ServerNotAvailableError {
        final String phoneNumber = clientExtractorPort.getClientById(clientId).getPhoneNumber();

        try {
            Response<List<Client>> response = csService.getClients(PhoneNumberFormatter.format(phoneNumber, this.outMask)).execute();

            // A failed response and an empty result both count as not confirmed rather than as
            // errors; only an IOException is raised.
            if (!response.isSuccessful()) {
                return false;
            }

            List<Client> clients = response.body();

            if (CollectionUtils.isEmpty(clients)) {
                return false;
            }

            // With several matches the first one decides. Example: options 6 gives 6 & 2 = 2, so
            // true; options 5 gives 0, so false; null options gives false.
            Client csClient = clients.getFirst();
            // bit 1 of the options mask marks a confirmed e-mail
            return csClient != null && csClient.options() != null && (csClient.options() & 2) > 0;
        } catch (IOException e) {
            throw new ClientDetectorError.ServerNotAvailableError();
        }
    }
}
