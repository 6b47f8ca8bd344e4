/*
 * Looks up a client by phone number in two ways: full personal data, which also takes a chat id,
 * or only the client id as a string. Both report failure through one sealed error type. Its four
 * nested cases are an unreachable server, no matching client, several matching clients, and a
 * server-side error that carries detail text.
 */
package su.obvaza.max.usecase.port;

import su.obvaza.max.common.error.BusinessError;
import su.obvaza.max.domain.entity.ClientPersonalData;

public interface ClientDetectorPort {
    ClientPersonalData findInfoClientByPhoneNumber(Long chatId, String phoneNumber) throws ClientDetectorError;
    String findClientIdByPhoneNumber(String phoneNumber) throws ClientDetectorError;

    /**
     * Only the four nested final classes may extend this type, and each supplies a fixed code.
     * Callers can therefore switch on the type or compare the code.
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

        /**
         * Клиент не найден на стороне кассового сервера.
         */
        public static final class ClientNotFoundOnServerError extends ClientDetectorError {
            private static final long serialVersionUID = 1L;
            public ClientNotFoundOnServerError() {
                super("clientNotFoundOnServerError", "Клиент не найден на сервере.");
            }
        }

        /**
         * Не удалось  получить однозначное соответствие пользователя в базе.
         */
        public static final class UnableToIdentifyClientError extends ClientDetectorError {
            private static final long serialVersionUID = 1L;
            public UnableToIdentifyClientError() {
                // The code string ends in Exception although the class name ends in Error. It
                // equals the code of CsClientUpdaterPort's UnableToIdentifyClientException.
                super("unableToIdentifyClientException", "Невозможно точно определить клиента. Под указанные параметры походят несколько клиентов.");
            }
        }
        /**
         * Ошибка на стороне кассового сервера
         */
        public static final class ServerError extends ClientDetectorError {
            private static final long serialVersionUID = 1L;
            public ServerError(String ex) {
                // The given text is appended directly after the fixed message.
                super("serverError", "На сервере произошла ошибка." + ex);
            }
        }
    }
}
