/*
 * Sends client personal data to the CS system together with the phone number stored on the
 * matching client, mapping both a missing client and a failed CS update into the use case's
 * errors.
 */
package su.obvaza.max.usecase.interactor;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.usecase.UpdateCsClientUseCase;
import su.obvaza.max.usecase.port.ClientExtractorPort;
import su.obvaza.max.usecase.port.CsClientUpdaterPort;

/**
 * UseCase for updating client in CS system.
 */
@Slf4j
@RequiredArgsConstructor
public final class UpdateCsClientUseCaseImpl implements UpdateCsClientUseCase {

	private final CsClientUpdaterPort csClientUpdaterPort;
	private final ClientExtractorPort clientExtractorPort;

	@Override
	public void execute(ClientPersonalData clientPersonalData) throws UpdateCsClientError {
		// The personal data id serves as the client id; a null client leaves no phone number to
		// send, so the update is logged and refused.
		Client client = clientExtractorPort.getClientById(clientPersonalData.getId());
		if (client == null) {
			log.error("Can not update client, because client with id {} not found. ", clientPersonalData.getId());
			throw new UpdateCsClientError.ClientNotFoundError();
		} else {
			try {
				csClientUpdaterPort.update(clientPersonalData, client.getPhoneNumber());
			} catch (CsClientUpdaterPort.CsClientUpdaterError e) {
				throw new UpdateCsClientError.CsClientNotUpdatedError();
			}
		}
	}
}
