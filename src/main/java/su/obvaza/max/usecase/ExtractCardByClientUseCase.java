package su.obvaza.max.usecase;

import java.io.Serial;

import su.obvaza.max.common.error.BusinessError;
import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.domain.entity.Client;

/**
 * UseCase for extracting card by client.
 */
public interface ExtractCardByClientUseCase {

	/**
	 * Extracts card by client.
	 * @param client client
	 * @return card
	 * @throws ExtractCardError if card can not be extracted or is not found
	 */
	Card execute(Client client) throws ExtractCardError;

	/**
	 * Card extraction failure. The two permitted subclasses let callers tell a card missing on the
	 * server apart from any other extraction failure.
	 */
	sealed abstract class ExtractCardError extends BusinessError permits
			ExtractCardError.CardExtractionError, ExtractCardError.CardNotFoundExtractionError {

		@Serial
		private static final long serialVersionUID = 1L;

		protected ExtractCardError(String code, String detailedDescription) {
			super(code, detailedDescription);
		}

		/**
		 * Card extraction error.
		 * See detailed description for details.
		 */
		public static final class CardExtractionError extends ExtractCardError {

			@Serial
			private static final long serialVersionUID = 1L;

			public CardExtractionError(String detailedDescription) {
				super("cardExtractionError", detailedDescription);
			}
		}

		/**
		 * Can not extract card because card not found on server.
		 */
		public static final class CardNotFoundExtractionError extends ExtractCardError {

			@Serial
			private static final long serialVersionUID = 1L;

			/**
			 * Its own code lets callers branch on a missing card without parsing the description.
			 */
			public CardNotFoundExtractionError(String detailedDescription) {
				super("cardNotFoundExtractionError", detailedDescription);
			}
		}
	}
}
