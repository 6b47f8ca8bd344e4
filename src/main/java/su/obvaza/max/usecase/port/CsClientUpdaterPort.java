/*
 * Updates a client on a server from personal data plus a phone number, as a single call. Its
 * sealed error type matches the lookup failures of ClientDetectorPort: unreachable server, client
 * not found, ambiguous match and server error. Here, though, the server error takes no detail
 * text.
 */
package su.obvaza.max.usecase.port;

import su.obvaza.max.common.error.BusinessError;
import su.obvaza.max.domain.entity.ClientPersonalData;

public interface CsClientUpdaterPort {
    /**
     * Takes personal data plus the client's phone number. Failures are the four sealed
     * CsClientUpdaterError subtypes.
     */
    void update(ClientPersonalData personalData, String phoneNumber) throws CsClientUpdaterError;

    /**
     * Sealing and the protected constructor confine subclasses to the nested classes. Each passes
     * a fixed code and message, so none of them carries a cause.
     */
    sealed abstract class CsClientUpdaterError extends BusinessError {
        private static final long serialVersionUID = 1L;
        protected CsClientUpdaterError(String code, String message) {
            super(code, message);
        }

        public static final class ServerNotAvailableError extends CsClientUpdaterError {
            private static final long serialVersionUID = 1L;
            public ServerNotAvailableError() {
                super("serverNotAvailableError", "Сервер недоступен.");
            }
        }
        public static final class ClientNotFoundOnServerException extends CsClientUpdaterError {
            private static final long serialVersionUID = 1L;
            public ClientNotFoundOnServerException() {
                super("clientNotFoundOnServerException", "Клиент не найден на сервере.");
            }
        }
        public static final class UnableToIdentifyClientException extends CsClientUpdaterError {
            private static final long serialVersionUID = 1L;
            public UnableToIdentifyClientException() {
                // Its code and message are the same as those of ClientDetectorPort's
                // UnableToIdentifyClientError, so only the type tells the two apart.
                super("unableToIdentifyClientException", "Невозможно точно определить клиента. Под указанные параметры походят несколько клиентов.");
            }
        }
        public static final class ServerErrorException extends CsClientUpdaterError {
            private static final long serialVersionUID = 1L;
            public ServerErrorException() {
                super("serverErrorException", "На сервере произошла ошибка.");
            }
        }

    }
}
