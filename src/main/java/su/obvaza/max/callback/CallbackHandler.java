/*
 * Defines what every callback handler provides: id() returns the key that a button press is
 * matched against, and execute(chatId) builds the reply. The only checked failure that execute
 * declares is the nested card-image error.
 */
package su.obvaza.max.callback;

import java.io.Serial;

import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.common.error.BusinessError;

public interface CallbackHandler {
    String id();
    CommandResult execute(Long chatId) throws CallBackError.CallbackImageGenerationError;


    /**
     * The class is sealed with no permits clause, so its only allowed subclass is
     * CallbackImageGenerationError, which is nested in the same file.
     */
    sealed abstract class CallBackError extends BusinessError {
        @Serial
        private static final long serialVersionUID = 1L;

        protected CallBackError(final String code, final String message) {
            super(code, message);
        }

        public static final class CallbackImageGenerationError extends CallBackError {
            @Serial
            private static final long serialVersionUID = 1L;

            public CallbackImageGenerationError(final String message) {
                super("callbackImageGenerationError", message);
            }
        }

    }
}
