package su.obvaza.max.usecase;

import java.io.Serial;

import su.obvaza.max.common.error.BusinessError;
import su.obvaza.max.domain.entity.ClientPersonalData;

/**
 * Use case for creating card.
 */
public interface CreateCardUseCase {

	/**
	 * Creates card using client personal data.
	 * @param clientPersonalData client personal data
	 * @param phoneNumber phone number
	 * @param issueToExistingClient is new card for existing client
	 * @throws CreateCardError when can not create card
	 */
	void execute(ClientPersonalData clientPersonalData, String phoneNumber, boolean issueToExistingClient) throws CreateCardError;

	/**
	 * Card creation exception.
	 * See detailed description for more details.
	 */
	sealed abstract class CreateCardError extends BusinessError permits
			CreateCardError.CreateCardException {

		@Serial
		private static final long serialVersionUID = 1L;

		/**
		 * Only CreateCardException may extend this type, so handling this type handles every card
		 * creation failure.
		 */
		protected CreateCardError(String code, String detailedDescription) {
			super(code, detailedDescription);
		}

		/**
		 * Thrown if card is not created.
		 */
		public static final class CreateCardException extends CreateCardError {

			@Serial
			private static final long serialVersionUID = 1L;

			/**
			 * Takes no arguments because both the code and the description are fixed. No cause
			 * detail can be carried.
			 */
			public CreateCardException() {
				super("createCardException", "Не удалось создать новую карту.");
			}
		}
	}
}
