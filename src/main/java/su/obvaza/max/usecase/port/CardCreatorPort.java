/*
 * Declares one card-creation call that takes personal data, a phone number and a flag for issuing
 * to an existing client. It also declares a sealed checked error, whose two nested final
 * subclasses are the only failures the call can report.
 */
package su.obvaza.max.usecase.port;

import su.obvaza.max.common.error.BusinessError;
import su.obvaza.max.domain.entity.ClientPersonalData;

public interface CardCreatorPort {
    void createNewCard(ClientPersonalData clientPersonalData, String phoneNumber, boolean issueToExistingClient)
            throws CardCreatorError;

    /**
     * There is no permits clause, so only the nested final classes in this file may extend this
     * type. A switch over it can therefore cover every case.
     */
    sealed abstract class CardCreatorError extends BusinessError {
        private static final long serialVersionUID = 1L;

        protected CardCreatorError(String code, String message) {
            super(code, message);
        }

        public static final class CreateCardException extends CardCreatorError {
            private static final long serialVersionUID = 1L;
            public CreateCardException(String message) {
                super("createCardException", message);
            }
        }
        public static final class ServerNotAvailableException extends CardCreatorError {
            private static final long serialVersionUID = 1L;
            public ServerNotAvailableException(Exception ex) {
                // The cause's toString is appended straight after the fixed text, so the
                // exception's class and detail end up in the message.
                super("serverNotAvailableException", "Сервер недоступен." + ex);
            }
        }
    }
}
