package su.obvaza.max.usecase;

import java.io.File;
import java.io.Serial;
import java.util.List;

import su.obvaza.max.common.error.BusinessError;

/**
 * UseCase for generating card image.
 */
public interface GenerateCardImageUseCase {

	/**
	 * Generates card image files.
	 * @param chatId chat identifier of the client
	 * @return image files
	 * @throws GenerateCardImageError if card image can not be generated
	 */
	List<File> generate(Long chatId) throws GenerateCardImageError;

	/**
	 * Card image generation failure. It is sealed with a single permitted subclass, so catching
	 * this type covers every case.
	 */
	sealed abstract class GenerateCardImageError extends BusinessError permits
			GenerateCardImageError.CardImageGenerationError {

		@Serial
		private static final long serialVersionUID = 1L;

		protected GenerateCardImageError(String code, String detailedDescription) {
			super(code, detailedDescription);
		}

		/**
		 * Card image could not be generated.
		 * See detailed description for details.
		 */
		public static final class CardImageGenerationError extends GenerateCardImageError {

			@Serial
			private static final long serialVersionUID = 1L;

			/**
			 * The description comes from the caller. GenerateCardImageUseCaseImpl passes the image
			 * generator error's message.
			 */
			public CardImageGenerationError(String detailedDescription) {
				super("cardImageGenerationError", detailedDescription);
			}
		}
	}
}
