/*
 * Sealed error hierarchy for profile editing, where the base class forwards a code and message to
 * BusinessError and the single permitted subclass supplies fixed values.
 */
package su.obvaza.max.profile.error;

import su.obvaza.max.common.error.BusinessError;

/**
 * Ошибка редактирования профиля
 */
public abstract sealed class EditProfileError extends BusinessError permits EditProfileError.ClientEditProfileError {
    private static final long serialVersionUID = 1L;

    protected EditProfileError(String code, String message) {
        super(code, message);
    }

    public static final class ClientEditProfileError extends EditProfileError {

        private static final long serialVersionUID = 1L;

        public ClientEditProfileError() {
            // Code and message are constants, so every instance carries the same pair.
            super("clientRegistrationError", "Не удалось обновить профиль.");
        }
    }
}
