/*
 * Routes a text message, inside the chat's business session, in a fixed order: an ongoing
 * registration, an exact-match command, then an ongoing profile edit. A client who is missing or
 * has no card gets the main menu as an aborted session. Any other message yields null, so
 * MaxBotUpdateHandler decides whether to recover.
 */
package su.obvaza.max.max.api.dispatcher;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import ru.max.botapi.model.MessageCreatedUpdate;

import su.obvaza.max.command.CommandHandler;
import su.obvaza.max.command.commands.MainMenuCommand;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.command.dto.SessionAbortedResult;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.dto.RegistrationBody;
import su.obvaza.max.max.api.dispatcher.util.MessageBodyUtil;
import su.obvaza.max.profile.ProfileEditMessageHandler;
import su.obvaza.max.profile.error.EditProfileError;
import su.obvaza.max.profile.view.ProfileView;
import su.obvaza.max.registration.RegistrationMessageHandler;
import su.obvaza.max.registration.error.RegistrationError;
import su.obvaza.max.session.BusinessSessionManager;
import su.obvaza.max.usecase.port.ClientExtractorPort;

/**
 * Маршрутизация входящих текстовых сообщений.
 * Сообщения во время регистрации направляются в RegistrationMessageHandler,
 * затем проверяются команды и редактирование профиля.
 */
@RequiredArgsConstructor
public final class CommandDispatcher {

    /**
     * Matched against the whole message text, so a command followed by extra words does not match.
     */
    private final Map<String, CommandHandler> commandHandlers;
    private final RegistrationMessageHandler registrationMessageHandler;
    private final ProfileEditMessageHandler profileEditMessageHandler;
    private final MainMenuCommand mainMenuCommand;
    private final ClientExtractorPort clientExtractorPort;
    private final BusinessSessionManager businessSessionManager;

    public CommandResult dispatch(final MessageCreatedUpdate message) throws RegistrationError, EditProfileError {
        return businessSessionManager.<CommandResult, RegistrationError, EditProfileError>execute(message.message().recipient().chatId(),
                () -> dispatchMessage(message), ProfileView::commandInProgress);
    }

    private CommandResult dispatchMessage(final MessageCreatedUpdate message) throws RegistrationError, EditProfileError {
        final Long chatId = message.message().recipient().chatId();
        var result = processRegistration(chatId, message);
        if (result != null) {
            return result;
        }

        final String text = message.message().body().text();
        final CommandHandler handler = text == null ? null : commandHandlers.get(text);
        // The branch is taken when no profile edit is in progress, or when an edit is in progress
        // and the text is neither a known command nor starts with "/". Otherwise the main menu
        // runs and cancels the edit. For example, during an edit "Ivan" goes to the edit handler,
        // while "/foo" opens the main menu. With no edit, "/foo" reaches the client check.
        if ((handler == null && (text == null || !text.startsWith("/"))) || !profileEditMessageHandler.isInProgress(chatId)) {
            // Inside this branch a handler can be present only when no edit is in progress.
            if (handler != null) {
                return executeCommand(chatId, handler);
            }

            result = processProfileEdit(chatId, text);
            if (result != null) {
                return result;
            }

            final Client client = clientExtractorPort.getClientById(chatId);
            // A card-less client gets the main menu for any unmatched text.
            if (client == null || client.getCard() == null) {
                return new SessionAbortedResult(mainMenuCommand.execute(chatId));
            }

            // Null lets the caller choose between recovery and silence.
            return null;
        }

        return executeCommand(chatId, mainMenuCommand);
    }

    private CommandResult executeCommand(final Long chatId, final CommandHandler handler) {
        // If cancellation is refused, the in-progress message is shown and the command does not
        // run.
        if (!profileEditMessageHandler.cancelEdit(chatId)) {
            return ProfileView.commandInProgress();
        }

        return handler.execute(chatId);
    }

    private CommandResult processProfileEdit(final Long chatId, final String text) throws EditProfileError {
        if (profileEditMessageHandler.isInProgress(chatId)) {
            return profileEditMessageHandler.handle(chatId, text);
        }

        return null;
    }

    private CommandResult processRegistration(final Long chatId, final MessageCreatedUpdate message) throws RegistrationError {
        if (registrationMessageHandler.isInProgress(chatId)) {
            // Registration receives both the text and any phone number extracted from the message
            // body.
            return registrationMessageHandler.handle(chatId, new RegistrationBody(
                    message.message().body().text(),
                    MessageBodyUtil.extractPhoneNumber(message.message().body())));
        }

        return null;
    }
}
