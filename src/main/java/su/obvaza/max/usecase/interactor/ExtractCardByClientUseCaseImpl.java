/*
 * Fetches a client's card through the card detector port and translates port failures into the two
 * extraction errors, passing each port message along.
 */
package su.obvaza.max.usecase.interactor;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.usecase.ExtractCardByClientUseCase;
import su.obvaza.max.usecase.port.CardDetectorPort;

/**
 * UseCase for extracting card by client.
 */
@RequiredArgsConstructor
public final class ExtractCardByClientUseCaseImpl implements ExtractCardByClientUseCase {

	private final CardDetectorPort cardDetectorPort;

	@Override
	public Card execute(Client client) throws ExtractCardError {
		try {
			return cardDetectorPort.findCard(client);
		} catch (CardDetectorPort.CardDetectorError.CardNotFoundOnServerException e) {
			// A card missing on the server gets its own error so callers can tell it from other
			// lookup failures; any other detector error becomes CardExtractionError below.
			throw new ExtractCardError.CardNotFoundExtractionError(e.getMessage());
		} catch (CardDetectorPort.CardDetectorError e) {
			throw new ExtractCardError.CardExtractionError(e.getMessage());
		}
	}
}
