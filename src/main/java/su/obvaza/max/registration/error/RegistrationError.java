/*
 * Sealed hierarchy of exactly two registration failures, ClientRegistrationError and
 * CardCreationError, so a switch over them can be exhaustive. Each subclass fixes its code and
 * user message in a no-argument constructor, so every instance of a given subclass carries the
 * same pair.
 */
package su.obvaza.max.registration.error;

import su.obvaza.max.common.error.BusinessError;

/**
 * Ошибка регистрации
 */
public abstract sealed class RegistrationError extends BusinessError
        permits RegistrationError.ClientRegistrationError, RegistrationError.CardCreationError {
    private static final long serialVersionUID = 1L;

    /**
     * Protected, and reached only by the two permitted nested subclasses, each passing its own
     * constant code and message.
     */
    protected RegistrationError(String code, String message) {
        super(code, message);
    }

    /**
     * Registration reached a step it cannot handle; the session is already removed.
     */
    public static final class ClientRegistrationError extends RegistrationError {

        private static final long serialVersionUID = 1L;

        public ClientRegistrationError() {
            super("clientRegistrationError", "Не удалось зарегистрировать клиента.");
        }
    }

    /**
     * The card was issued, but it could not be found, checked or bound to the client.
     */
    public static final class CardCreationError extends RegistrationError {

        private static final long serialVersionUID = 1L;

        public CardCreationError() {
            super("cardCreationError", "Не удалось выпустить карту.");
        }
    }
}
