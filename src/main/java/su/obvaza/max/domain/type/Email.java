/*
 * Wraps an email address string in a record whose compact constructor runs the validator and
 * rejects any address it refuses by throwing an unchecked error.
 */
package su.obvaza.max.domain.type;

import su.obvaza.max.domain.util.EmailValidator;

public record Email(String address) {
    public Email {
        if (!new EmailValidator().validate(address)) {
            throw new EmailError.IncorrectEmailAddress();
        }
    }

    public static abstract sealed class EmailError extends RuntimeException permits EmailError.IncorrectEmailAddress {
        private static final long serialVersionUID = 1L;

        protected EmailError(String message) {
            // No cause, suppression enabled and stack trace not writable, so these errors carry no
            // stack trace.
            super(message, null, true, false);
        }

        public static final class IncorrectEmailAddress extends EmailError {
            private static final long serialVersionUID = 1L;

            public IncorrectEmailAddress() {
                super("Некорректный адрес электронной почты");
            }

        }

    }
}
