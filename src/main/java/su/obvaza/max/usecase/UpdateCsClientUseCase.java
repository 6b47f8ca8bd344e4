/*
 * Declares the contract for pushing client personal data to the CS system, with a sealed error
 * hierarchy that limits failures to two kinds: a client that cannot be found and a CS update that
 * did not go through. Each error carries a fixed code and a fixed Russian description.
 */
package su.obvaza.max.usecase;

import java.io.Serial;

import su.obvaza.max.common.error.BusinessError;
import su.obvaza.max.domain.entity.ClientPersonalData;

public interface UpdateCsClientUseCase {

	/**
	 * Returns nothing on success; failures surface only as one of the two UpdateCsClientError
	 * subtypes.
	 */
	void execute(ClientPersonalData clientPersonalData) throws UpdateCsClientError;

	sealed abstract class UpdateCsClientError extends BusinessError permits
			UpdateCsClientError.ClientNotFoundError,
			UpdateCsClientError.CsClientNotUpdatedError {

		@Serial
		private static final long serialVersionUID = 1L;

		protected UpdateCsClientError(String code, String detailedDescription) {
			super(code, detailedDescription);
		}

		/**
		 * Client is not found.
		 */
		public static final class ClientNotFoundError extends UpdateCsClientError {

			@Serial
			private static final long serialVersionUID = 1L;

			public ClientNotFoundError() {
				super("clientNotFoundError", "Клиент не обнаружен.");
			}
		}

		/**
		 * Can not update client in CS system.
		 */
		public static final class CsClientNotUpdatedError extends UpdateCsClientError {

			@Serial
			private static final long serialVersionUID = 1L;

			public CsClientNotUpdatedError() {
				super("csClientNotUpdatedError", "Клиент не был обновлен.");
			}
		}
	}
}
