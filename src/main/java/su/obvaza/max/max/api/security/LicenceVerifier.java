/*
 * Contract for a licence check, together with a closed set of typed errors, one per failure
 * reason, each carrying a fixed message. Implementations report failure either by returning false
 * or by throwing one of these errors. The callers in this code treat both outcomes as an invalid
 * licence. CachingLicenceVerifier caches only a true result.
 */
package su.obvaza.max.max.api.security;

import su.obvaza.max.max.api.exception.LicenceError;

public interface LicenceVerifier {

    boolean verify() throws VerifyLicenceError;

    /**
     * Sealed with no permits clause, so the language allows only the subclasses declared in this
     * file, which are the five nested final classes below. Through LicenceError each one is also a
     * ServletException.
     */
    abstract sealed class VerifyLicenceError extends LicenceError {

        private static final long serialVersionUID = 1L;

        protected VerifyLicenceError(String message) {
            super(message);
        }

        /**
         * Like its siblings, this class has only a no-argument constructor with a fixed message,
         * so an instance carries no further detail about the failure.
         */
        public static final class InvalidFileError extends VerifyLicenceError {

            private static final long serialVersionUID = 1L;

            public InvalidFileError() {
                super("Invalid licence file");
            }

        }

        public static final class InvalidVersionError extends VerifyLicenceError {

            private static final long serialVersionUID = 1L;

            public InvalidVersionError() {
                super("Invalid licence version");
            }

        }

        public static final class LicenceExpiredError extends VerifyLicenceError {

            private static final long serialVersionUID = 1L;

            public LicenceExpiredError() {
                super("Licence expired");
            }

        }

        public static final class InvalidBodyError extends VerifyLicenceError {

            private static final long serialVersionUID = 1L;

            public InvalidBodyError() {
                super("Invalid licence body");
            }

        }

        public static final class InvalidSignatureError extends VerifyLicenceError {

            private static final long serialVersionUID = 1L;

            public InvalidSignatureError() {
                super("Invalid licence signature");
            }

        }

    }

}
