/*
 * Gets or creates the client for a chat id: an existing client is loaded, otherwise a new one is
 * created and saved.
 */
package su.obvaza.max.usecase.interactor;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.usecase.JoinClientUseCase;
import su.obvaza.max.usecase.port.ClientExtractorPort;
import su.obvaza.max.usecase.port.ClientUpdaterPort;

/**
 * UseCase for joining client to bot and extracting client.
 */
@RequiredArgsConstructor
public final class JoinClientUseCaseImpl implements JoinClientUseCase {

	private final ClientExtractorPort clientExtractorPort;
	private final ClientUpdaterPort clientUpdaterPort;

	@Override
	public Client execute(Long id) {
		Client client;
		if (clientExtractorPort.existsById(id)) {
			client = clientExtractorPort.getClientById(id);
		} else {
			// A newly joined client has neither a phone number nor a card.
			client = Client.create(id, null, null);
			clientUpdaterPort.save(client);
		}
		return client;
	}
}
