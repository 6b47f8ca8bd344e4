/*
 * Builds card image files for a chat by fetching the client's card, filling its number into a
 * configured mask and handing that text to the image generator port.
 */
package su.obvaza.max.usecase.interactor;

import java.io.File;
import java.util.List;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.usecase.GenerateCardImageUseCase;
import su.obvaza.max.usecase.port.CardFetcherPort;
import su.obvaza.max.usecase.port.ImageFileGeneratorPort;

/**
 * UseCase for generating card image.
 */
@RequiredArgsConstructor
public final class GenerateCardImageUseCaseImpl implements GenerateCardImageUseCase {

	private final CardFetcherPort cardFetcherPort;
	private final ImageFileGeneratorPort imageFileGeneratorPort;
	private final String cardNumberMask;

	@Override
	public List<File> generate(Long chatId) throws GenerateCardImageError {
		// This fetch sits outside the try, so nothing it throws is turned into
		// GenerateCardImageError.
		Card card = cardFetcherPort.fetchByClientId(chatId);
		try {
			return imageFileGeneratorPort.generate(format(card.getNumber()));
		} catch (ImageFileGeneratorPort.ImageFileGeneratorError e) {
			throw new GenerateCardImageError.CardImageGenerationError(e.getMessage());
		}
	}

	private String format(String cardNumber) {
		// Every occurrence of the placeholder is replaced; mask "No. {cardNumber}" with number
		// "1234" gives "No. 1234".
		return cardNumberMask.replace("{cardNumber}", cardNumber);
	}
}
