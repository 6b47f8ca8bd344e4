/*
 * Turns a button payload into a command result inside the chat's business session, passing
 * ProfileView::commandInProgress as the alternative result. Known payloads go to their mapped
 * handlers. Other payloads go to profile gender selection, then to an ongoing registration, and
 * otherwise to session recovery. Recovery clears the dialog and returns the main menu wrapped as
 * an aborted session.
 */
package su.obvaza.max.max.api.dispatcher;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.commands.MainMenuCommand;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.command.dto.SessionAbortedResult;
import su.obvaza.max.dto.RegistrationBody;
import su.obvaza.max.profile.ProfileEditMessageHandler;
import su.obvaza.max.profile.view.ProfileView;
import su.obvaza.max.registration.RegistrationMessageHandler;
import su.obvaza.max.registration.error.RegistrationError;
import su.obvaza.max.session.BusinessSessionManager;

/**
 * Маршрутизация нажатий на inline-кнопки к обработчикам callback.
 * Динамические колбеки регистрации обрабатываются RegistrationMessageHandler.
 */
@RequiredArgsConstructor
public final class CallbackDispatcher {

    /**
     * Keyed by the exact payload string, so any payload without a match goes to the dynamic flows.
     */
    private final Map<String, CallbackHandler> handlers;
    private final RegistrationMessageHandler registrationMessageHandler;
    private final ProfileEditMessageHandler profileEditMessageHandler;
    private final MainMenuCommand mainMenuCommand;
    private final BusinessSessionManager businessSessionManager;

    /**
     * Also called by MaxBotUpdateHandler for stale or expired presses.
     */
    public CommandResult recoverSession(final Long chatId) {
        return businessSessionManager.execute(chatId, () -> {
            businessSessionManager.clearDialog(chatId);
            return new SessionAbortedResult(mainMenuCommand.execute(chatId));
        }, ProfileView::commandInProgress);
    }

    public CommandResult dispatch(final String callback, final Long chatId) throws RegistrationError, CallbackHandler.CallBackError {
        return businessSessionManager.<CommandResult, RegistrationError, CallbackHandler.CallBackError>execute(chatId,
                () -> dispatchCallback(callback, chatId),
                ProfileView::commandInProgress);
    }

    private CommandResult dispatchCallback(final String callback, final Long chatId) throws RegistrationError, CallbackHandler.CallBackError {
        // A skip pressed outside registration would otherwise fall to the handler map or the
        // dynamic flows, so the session is recovered instead.
        if ("registration.skip".equals(callback) && !registrationMessageHandler.isInProgress(chatId)) {
            return recoverSession(chatId);
        }
        final CallbackHandler handler = handlers.get(callback);
        if (handler != null) {
            // A static handler first cancels any profile edit. If cancellation is refused, the
            // handler does not run.
            if (!profileEditMessageHandler.cancelEdit(chatId)) {
                return ProfileView.commandInProgress();
            }
            return handler.execute(chatId);
        }

        // Gender selection is tried before registration, so a chat in both flows answers the
        // gender step first.
        var result = processProfileEdit(chatId, callback);
        if (result != null) {
            return result;
        }

        result = processRegistration(chatId, callback);
        // A payload that no flow accepts recovers the session, so the press never yields null.
        return result != null ? result : recoverSession(chatId);
    }

    private CommandResult processProfileEdit(final Long chatId, final String callback) {
        if (profileEditMessageHandler.isGenderSelectionInProgress(chatId)) {
            return profileEditMessageHandler.handleGenderCallback(chatId, callback);
        }

        return null;
    }

    private CommandResult processRegistration(final Long chatId, final String callback) throws RegistrationError {
        if (registrationMessageHandler.isInProgress(chatId)) {
            // The payload is passed as registration text with no phone number.
            return registrationMessageHandler.handle(chatId, new RegistrationBody(callback, null));
        }

        return null;
    }
}
