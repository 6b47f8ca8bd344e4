/*
 * Runs each update under a per-chat lock so that updates from one chat never overlap, while
 * updates without a chat id run unlocked. Text messages go to the command dispatcher and fall back
 * to session recovery. A button press is checked against the chat's tracked current message before
 * it is dispatched. Results go out through the sender, with the dialog flag read from the business
 * session manager after dispatch. Checked domain errors are logged and not rethrown.
 */
package su.obvaza.max.max.api.consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import ru.max.botapi.core.UpdateHandler;
import ru.max.botapi.model.BotStartedUpdate;
import ru.max.botapi.model.ChatType;
import ru.max.botapi.model.Message;
import ru.max.botapi.model.MessageBody;
import ru.max.botapi.model.MessageCallbackUpdate;
import ru.max.botapi.model.MessageCreatedUpdate;
import ru.max.botapi.model.MessageRecipient;
import ru.max.botapi.model.Update;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.max.api.consumer.lock.ChatLockManager;
import su.obvaza.max.max.api.dispatcher.CallbackDispatcher;
import su.obvaza.max.max.api.dispatcher.CommandDispatcher;
import su.obvaza.max.max.api.sender.MaxBotSender;
import su.obvaza.max.profile.error.EditProfileError;
import su.obvaza.max.registration.error.RegistrationError;
import su.obvaza.max.session.BusinessSessionManager;

/**
 * Единая точка обработки updates от MAX.
 * Диспатчит MessageCreatedUpdate на команды / сообщения регистрации,
 * MessageCallbackUpdate — на callback-обработчики.
 * BotStartedUpdate конвертируется в синтетический MessageCreatedUpdate с "/start".
 */
@Slf4j
@RequiredArgsConstructor
public final class MaxBotUpdateHandler implements UpdateHandler {

    private final CommandDispatcher commandDispatcher;
    private final CallbackDispatcher callbackDispatcher;
    private final MaxBotSender sender;
    private final ChatLockManager chatLockManager;
    private final BusinessSessionManager businessSessionManager;

    @Override
    public void onUpdate(final Update update) {
        // A null id means an unsupported type. ChatLockManager rejects a null id, so these updates
        // bypass the lock and only reach the warning branch.
        final Long chatId = extractChatId(update);
        if (chatId == null) {
            processUpdate(update);
            return;
        }
        // Serializes processing per chat, so two presses or messages from one chat cannot
        // interleave their reads and writes of sender and session state.
        chatLockManager.execute(chatId, () -> processUpdate(update));
    }

    private void processUpdate(final Update update) {
        switch (update) {
            case MessageCreatedUpdate msg -> {
                try {
                    handleMessage(msg);
                } catch (RegistrationError | EditProfileError e) {
                    // String.valueOf logs only the exception's toString, without a stack trace.
                    log.error("Ошибка при обработке сообщения {}", String.valueOf(e));
                }
            }
            case MessageCallbackUpdate cb -> {
                try {
                    handleCallback(cb);
                } catch (RegistrationError | CallbackHandler.CallBackError e) {
                    log.error("Ошибка при обработке вызова: {}", String.valueOf(e));
                }
            }
            case BotStartedUpdate botStarted -> {
                try {
                    // Builds a synthetic dialog message whose body text is "/start", so a bot
                    // start follows the same command path as a typed /start.
                    handleMessage(new MessageCreatedUpdate(botStarted.timestamp(),
                            new Message(null, new MessageRecipient(botStarted.chatId(), ChatType.DIALOG, null, null),
                                    botStarted.timestamp(), null, new MessageBody("startBot", 1L, "/start", null, null), null, null, null),
                            botStarted.userLocale()));
                } catch (RegistrationError | EditProfileError e) {
                    log.error("Ошибка при создании чата {}", String.valueOf(e));
                }
            }
            // Any other update type is logged and dropped.
            default -> log.warn("Unsupported update type: {}", update.getClass());
        }
    }

    private void handleMessage(final MessageCreatedUpdate messageCreatedUpdate) throws RegistrationError, EditProfileError {
        final Long chatId = messageCreatedUpdate.message().recipient().chatId();
        CommandResult result = commandDispatcher.dispatch(messageCreatedUpdate);
        // Recovery runs only when no command matched and either no bot message is tracked for the
        // chat or the chat is awaiting input. For example, free text typed while no bot message is
        // shown brings back the main menu.
        if (result == null && (!sender.hasCurrentMessage(chatId) || sender.isAwaitingInput(chatId))) {
            result = callbackDispatcher.recoverSession(chatId);
        }
        if (result != null) {
            // hasDialog is read after dispatch, so it reflects any dialog the dispatch opened or
            // cleared.
            sender.send(chatId, result, businessSessionManager.hasDialog(chatId));
        }
    }

    private void handleCallback(final MessageCallbackUpdate callbackUpdate) throws RegistrationError, CallbackHandler.CallBackError {
        final String payload = callbackUpdate.callback().payload();
        final Long chatId = callbackUpdate.message().recipient().chatId();
        final String messageId = callbackUpdate.message().body().mid();
        final boolean currentMessage = sender.isCurrentMessage(chatId, messageId);
        // A press on an older message while another message is current is answered, and that
        // message is deleted without dispatching anything.
        if (!currentMessage && sender.hasCurrentMessage(chatId)) {
            sender.answerCallbackAndDeleteMessage(callbackUpdate.callback().callbackId(), messageId);
            return;
        }
        // The chat still expects input, but its dialog session is gone.
        final boolean expiredDialog = sender.isAwaitingInput(chatId) && !businessSessionManager.hasDialog(chatId);
        // A payload is dispatched only from the current message with a live dialog. A press on a
        // message when none is tracked, or on an expired dialog, recovers the session instead.
        final CommandResult result = currentMessage && !expiredDialog
            ? callbackDispatcher.dispatch(payload, chatId)
            : callbackDispatcher.recoverSession(chatId);
        if (currentMessage) {
            // Clears the tracked message before the result is sent, so the pressed message no
            // longer counts as current.
            sender.clearLastMessage(chatId);
        }
        if (result != null) {
            sender.send(chatId, result, businessSessionManager.hasDialog(chatId));
        }
        // The pressed message is answered and deleted on every path that does not throw.
        sender.answerCallbackAndDeleteMessage(callbackUpdate.callback().callbackId(), messageId);
    }

    /**
     * Must cover the same update types as processUpdate. Any type mapped here is processed under
     * the lock.
     */
    private static Long extractChatId(final Update update) {
        return switch (update) {
            case MessageCreatedUpdate msg       -> msg.message().recipient().chatId();
            case MessageCallbackUpdate cb       -> cb.message().recipient().chatId();
            case BotStartedUpdate botStarted    -> botStarted.chatId();
            default                             -> null;
        };
    }
}
