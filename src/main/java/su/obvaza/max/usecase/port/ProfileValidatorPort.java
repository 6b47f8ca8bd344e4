/*
 * Reports whether a client's email is confirmed, declaring only its own nested server-unavailable
 * error as a checked failure.
 */
package su.obvaza.max.usecase.port;

import su.obvaza.max.common.error.BusinessError;

public interface ProfileValidatorPort {
    boolean isEmailConfirmed(Long clientId) throws ClientDetectorError.ServerNotAvailableError;

    /**
     * This is a separate type from ClientDetectorPort's ClientDetectorError despite the same name
     * and code. It permits only the one nested subclass.
     */
    sealed abstract class ClientDetectorError extends BusinessError {
        private static final long serialVersionUID = 1L;
        protected ClientDetectorError(String code, String message) {
            super(code, message);
        }

        /**
         * Сервер кассовый недоступен
         */
        public static final class ServerNotAvailableError extends ClientDetectorError {
            private static final long serialVersionUID = 1L;
            public ServerNotAvailableError() {
                super("serverNotAvailableError", "Сервер недоступен.");
            }
        }
    }
}
