/*
 * Handles registration.skip by passing the chat id to skipField on the registration message
 * handler and returning its result unchanged. This class adds no logic of its own.
 */
package su.obvaza.max.callback.callbacks;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.registration.RegistrationMessageHandler;

@RequiredArgsConstructor
public final class SkipFieldCallbackHandler implements CallbackHandler {

    private final RegistrationMessageHandler registrationMessageHandler;

    @Override
    public String id() {
        return "registration.skip";
    }

    @Override
    public CommandResult execute(final Long chatId) {
        return registrationMessageHandler.skipField(chatId);
    }
}
