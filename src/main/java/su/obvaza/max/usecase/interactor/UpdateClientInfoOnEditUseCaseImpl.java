/*
 * Saves edited client personal data through the updater port and returns whatever object the port
 * hands back, with no validation or error mapping here.
 */
package su.obvaza.max.usecase.interactor;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.usecase.UpdateClientInfoOnEditUseCase;
import su.obvaza.max.usecase.port.ClientPersonalDataUpdaterPort;

/**
 * UseCase for updating client information on edit.
 */
@RequiredArgsConstructor
public final class UpdateClientInfoOnEditUseCaseImpl implements UpdateClientInfoOnEditUseCase {

	private final ClientPersonalDataUpdaterPort clientPersonalDataUpdaterPort;

	@Override
	public ClientPersonalData save(ClientPersonalData clientPersonalData) {
		return clientPersonalDataUpdaterPort.save(clientPersonalData);
	}
}
