package su.obvaza.max.usecase;

import java.io.Serial;

import su.obvaza.max.common.error.BusinessError;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.domain.entity.ClientPersonalData;

/**
 * Use case for updating client personal data by phone number.
 */
public interface ClientPersonalDataUpdaterUseCase {

	/**
	 * Finds client personal data by phone number and saves it.
	 * @param client client
	 * @param phone phone number
	 * @return updated client personal data
	 * @throws UpdatePersonalDataError when can not update client personal data
	 */
	ClientPersonalData execute(Client client, String phone) throws UpdatePersonalDataError;

	/**
	 * Client personal data updating error.
	 */
	sealed abstract class UpdatePersonalDataError extends BusinessError permits
			UpdatePersonalDataError.ClientDetectionError {

		@Serial
		private static final long serialVersionUID = 1L;

		/**
		 * Sealed with one permitted subclass, so catching this type covers every failure of this
		 * use case. The code and description are passed unchanged to BusinessError.
		 */
		protected UpdatePersonalDataError(String code, String detailedDescription) {
			super(code, detailedDescription);
		}

		/**
		 * Error while detecting client by phone number.
		 */
		public static final class ClientDetectionError extends UpdatePersonalDataError {

			@Serial
			private static final long serialVersionUID = 1L;

			/**
			 * The description comes from the caller; the code is the same for every instance.
			 */
			public ClientDetectionError(String detailedDescription) {
				super("clientDetectionError", detailedDescription);
			}
		}
	}
}
