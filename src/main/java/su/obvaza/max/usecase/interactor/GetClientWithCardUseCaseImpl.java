/*
 * Builds a client from an id, a phone number formatted with the configured output mask and a card,
 * saves it through the updater port and returns the built object, ignoring anything save returns.
 */
package su.obvaza.max.usecase.interactor;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.common.util.PhoneNumberFormatter;
import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.usecase.GetClientWithCardUseCase;
import su.obvaza.max.usecase.port.ClientUpdaterPort;

/**
 * UseCase for saving client with phone number and card.
 */
@RequiredArgsConstructor
public final class GetClientWithCardUseCaseImpl implements GetClientWithCardUseCase {

	private final ClientUpdaterPort clientUpdaterPort;
	private final String outMask;

	@Override
	public Client execute(Long clientId, String phoneNumber, Card card) {
		Client client = Client.create(clientId, PhoneNumberFormatter.format(phoneNumber, outMask), card);
		clientUpdaterPort.save(client);
		return client;
	}

}
