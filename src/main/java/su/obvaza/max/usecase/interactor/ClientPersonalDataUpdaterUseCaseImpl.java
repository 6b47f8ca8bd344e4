/*
 * Looks up a client's personal data by the client's id and a phone number through the detector
 * port. It stores that data through the updater port and hands the same object back. Detector
 * failures become the use case's own error.
 */
package su.obvaza.max.usecase.interactor;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.usecase.ClientPersonalDataUpdaterUseCase;
import su.obvaza.max.usecase.port.ClientDetectorPort;
import su.obvaza.max.usecase.port.ClientPersonalDataUpdaterPort;

/**
 * UseCase for updating client personal data by phone number.
 */
@RequiredArgsConstructor
public final class ClientPersonalDataUpdaterUseCaseImpl implements ClientPersonalDataUpdaterUseCase {

	private final ClientDetectorPort clientDetectorPort;
	private final ClientPersonalDataUpdaterPort clientPersonalDataUpdaterPort;

	@Override
	public ClientPersonalData execute(Client client, String phone)
			throws UpdatePersonalDataError {
		try {
			// Detection comes first because the saved object is the one the detector returns;
			// client must be non-null since its id is read here.
			ClientPersonalData clientPersonalData = clientDetectorPort.findInfoClientByPhoneNumber(client.getId(), phone);
			clientPersonalDataUpdaterPort.save(clientPersonalData);
			return clientPersonalData;
		} catch (ClientDetectorPort.ClientDetectorError e) {
			// Only the port error's message is kept; save is not wrapped by this catch.
			throw new UpdatePersonalDataError.ClientDetectionError(e.getMessage());
		}
	}
}
