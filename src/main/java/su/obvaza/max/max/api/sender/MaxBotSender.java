/*
 * Sends bot screens to chats and, for each chat, tracks the id of the last message it sent,
 * deleting that message before the next one goes out. send dispatches on the CommandResult subtype
 * to a builder method. Each builder passes every visible text through TransformTextUseCase for
 * that chat and adds an inline keyboard or uploaded images. It returns the id of the sent message,
 * or null. Other components read the tracked id and its awaiting-input flag through
 * isCurrentMessage, hasCurrentMessage and isAwaitingInput, and drop it with clearLastMessage.
 */
package su.obvaza.max.max.api.sender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.max.botapi.client.MaxBotAPI;
import ru.max.botapi.client.MaxUploadAPI;
import ru.max.botapi.model.AttachmentRequest;
import ru.max.botapi.model.Button;
import ru.max.botapi.model.CallbackAnswer;
import ru.max.botapi.model.CallbackButton;
import ru.max.botapi.model.ImageAttachmentRequest;
import ru.max.botapi.model.ImageUploadedInfo;
import ru.max.botapi.model.InlineKeyboardAttachment;
import ru.max.botapi.model.InlineKeyboardAttachmentRequest;
import ru.max.botapi.model.NewMessageBody;
import ru.max.botapi.model.PhotoAttachmentRequestPayload;
import ru.max.botapi.model.RequestContactButton;
import ru.max.botapi.model.SendMessageResult;
import ru.max.botapi.model.UploadEndpoint;
import ru.max.botapi.model.UploadType;

import su.obvaza.max.command.dto.CardImageResult;
import su.obvaza.max.command.dto.ChoiceOption;
import su.obvaza.max.command.dto.ChoiceResult;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.command.dto.ContactRequestResult;
import su.obvaza.max.command.dto.MainMenuResult;
import su.obvaza.max.command.dto.ProfileResult;
import su.obvaza.max.command.dto.SessionAbortedResult;
import su.obvaza.max.command.dto.TextResult;
import su.obvaza.max.command.dto.TextWithNextScreenResult;
import su.obvaza.max.command.dto.TextWithSkipResult;
import su.obvaza.max.usecase.TransformTextUseCase;
import su.obvaza.max.usecase.port.ChatNotificationPort;

public final class MaxBotSender implements ChatNotificationPort {

    private final MaxBotAPI maxBotAPI;
    private final TransformTextUseCase transformTextUseCase;
    private final MaxUploadAPI maxUploadAPI;
    /**
     * One entry per chat, holding the last tracked message id and whether input is awaited. An
     * entry is removed when that message is deleted or cleared. The concurrent map lets calls for
     * different chats update it without outside locking.
     */
    private final Map<Long, CurrentMessage> lastMessageIds = new ConcurrentHashMap<>();

    public MaxBotSender(
            MaxBotAPI maxBotAPI,
            TransformTextUseCase transformTextUseCase,
            MaxUploadAPI maxUploadAPI
    ) {
        this.maxBotAPI = maxBotAPI;
        this.transformTextUseCase = transformTextUseCase;
        this.maxUploadAPI = maxUploadAPI;
    }

    /**
     * Same as the three-argument form with awaitingInput false.
     */
    public void send(Long chatId, CommandResult result) {
        send(chatId, result, false);
    }

    /**
     * The order matters: the previous entry is removed and its message deleted before sending. If
     * sending returns no id or throws, the chat is left with no tracked message.
     */
    public void send(Long chatId, CommandResult result, boolean awaitingInput) {
        deleteLastMessage(chatId);
        String messageId = sendResult(chatId, result);
        if (messageId != null) {
            lastMessageIds.put(chatId, new CurrentMessage(messageId, awaitingInput));
        }
    }

    private String sendResult(Long chatId, CommandResult result) {
        // The switch has no default, so it compiles only while these cases cover every
        // CommandResult subtype; a new subtype needs a case here. A null result makes the switch
        // throw NullPointerException.
        return switch (result) {
            case TextResult text -> sendText(chatId, text);
            case TextWithSkipResult skip -> sendTextWithSkip(chatId, skip);
            case ChoiceResult choice -> sendChoice(chatId, choice);
            case CardImageResult cardImage -> sendCardImage(chatId, cardImage);
            case MainMenuResult mainMenu -> sendMainMenu(chatId, mainMenu);
            case ContactRequestResult contactRequest -> sendContactRequest(chatId, contactRequest);
            case ProfileResult profileResult -> sendProfile(chatId, profileResult);
            // Sends two messages: the notice text, then the next screen, resolved recursively.
            // Only the next screen's id is returned and tracked, so the notice is not deleted by
            // the following send.
            case SessionAbortedResult aborted -> {
                sendText(chatId, new TextResult("session_aborted"));
                yield sendResult(chatId, aborted.nextScreen());
            }
            // Works the same way as the aborted case, except that the notice text comes from the
            // result itself.
            case TextWithNextScreenResult notification -> {
                sendText(chatId, new TextResult(notification.text()));
                yield sendResult(chatId, notification.nextScreen());
            }
        };
    }

    public void clearLastMessage(Long chatId) {
        lastMessageIds.remove(chatId);
    }

    /**
     * False when either id is missing; otherwise an exact string comparison with the tracked id.
     */
    public boolean isCurrentMessage(Long chatId, String messageId) {
        CurrentMessage current = lastMessageIds.get(chatId);
        return messageId != null && current != null && messageId.equals(current.id());
    }

    public boolean hasCurrentMessage(Long chatId) {
        return lastMessageIds.containsKey(chatId);
    }

    /**
     * A chat with no tracked message is never treated as awaiting input.
     */
    public boolean isAwaitingInput(Long chatId) {
        CurrentMessage current = lastMessageIds.get(chatId);
        return current != null && current.awaitingInput();
    }

    /**
     * Tracked message id plus the flag given to send.
     */
    private record CurrentMessage(String id, boolean awaitingInput) {}

    /**
     * Returns the mid of the sent message, or null when the API call returns no result. It does
     * not touch lastMessageIds; send does that.
     */
    private String sendText(Long chatId, TextResult result) {
        SendMessageResult msgResult = maxBotAPI.sendMessage(
                new NewMessageBody(
                        transformTextUseCase.transform(
                                result.text(),
                                chatId
                        ),
                        null,
                        null,
                        null,
                        null
                )
        ).chatId(chatId).execute();
        return msgResult != null ? msgResult.message().body().mid() : null;
    }

    /**
     * Port entry point that does its own delete-then-record cycle instead of going through send,
     * always recording awaitingInput as false.
     */
    @Override
    public void sendText(Long chatId, String text) {
        deleteLastMessage(chatId);
        SendMessageResult msgResult = maxBotAPI.sendMessage(
                new NewMessageBody(
                        transformTextUseCase.transform(
                                text,
                                chatId
                        ),
                        null,
                        null,
                        null,
                        null
                )
        ).chatId(chatId).execute();
        String messageId = msgResult != null ? msgResult.message().body().mid() : null;
        if (messageId != null) {
            lastMessageIds.put(chatId, new CurrentMessage(messageId, false));
        }
    }

    private String sendTextWithSkip(Long chatId, TextWithSkipResult result) {
        // A single button in a single row, whose callback payload is the fixed string
        // "registration.skip"; only its label is transformed.
        CallbackButton skipButton = new CallbackButton(
                transformTextUseCase.transform(result.skipLabel(), chatId),
                "registration.skip",
                null
        );

        InlineKeyboardAttachment.KeyboardPayload payload = new InlineKeyboardAttachment.KeyboardPayload(
                List.of(List.of(skipButton))
        );

        InlineKeyboardAttachmentRequest keyboard = new InlineKeyboardAttachmentRequest(payload);

        SendMessageResult msgResult = maxBotAPI.sendMessage(
                new NewMessageBody(
                        transformTextUseCase.transform(
                                result.text(),
                                chatId
                        ),
                        List.of(keyboard),
                        null,
                        null,
                        null
                )
        ).chatId(chatId).execute();
        return msgResult != null ? msgResult.message().body().mid() : null;
    }

    private String sendChoice(Long chatId, ChoiceResult result) {
        // All options go into one row. Each option is rebuilt with a transformed title before
        // becoming a button, so the callback id stays untouched.
        List<Button> row = result.options().stream()
                .map(option -> new ChoiceOption(
                        option.id(),
                        transformTextUseCase.transform(option.title(), chatId)
                ))
                .map(MaxBotSender::toButton)
                .toList();

        InlineKeyboardAttachment.KeyboardPayload payload = new InlineKeyboardAttachment.KeyboardPayload(
                List.of(row)
        );

        InlineKeyboardAttachmentRequest keyboard = new InlineKeyboardAttachmentRequest(payload);

        SendMessageResult msgResult = maxBotAPI.sendMessage(
                new NewMessageBody(
                        transformTextUseCase.transform(
                                result.text(),
                                chatId
                        ),
                        List.of(keyboard),
                        null,
                        null,
                        null
                )
        ).chatId(chatId).execute();
        return msgResult != null ? msgResult.message().body().mid() : null;
    }

    private String sendMainMenu(Long chatId, MainMenuResult result) {
        // Unlike sendChoice, each option gets its own row: three options give three rows of one
        // button each.
        List<List<Button>> rows = result.options().stream()
                .map(option -> new ChoiceOption(
                        option.id(),
                        transformTextUseCase.transform(option.title(), chatId)
                ))
                .map(MaxBotSender::toButton)
                .map(List::of)
                .toList();

        InlineKeyboardAttachment.KeyboardPayload payload = new InlineKeyboardAttachment.KeyboardPayload(
                rows
        );

        InlineKeyboardAttachmentRequest keyboard = new InlineKeyboardAttachmentRequest(payload);

        SendMessageResult msgResult = maxBotAPI.sendMessage(
                new NewMessageBody(
                        transformTextUseCase.transform(
                                result.header(),
                                chatId
                        ),
                        List.of(keyboard),
                        null,
                        null,
                        null
                )
        ).chatId(chatId).execute();
        return msgResult != null ? msgResult.message().body().mid() : null;
    }

    private String sendProfile(Long chatId, ProfileResult result) {
        // Copied into an ArrayList because toList returns an unmodifiable list, and the back
        // button still has to be appended as the last row.
        ArrayList<List<Button>> rows = new ArrayList<>(result.options().stream()
                .map(option -> new ChoiceOption(
                        option.id(),
                        transformTextUseCase.transform(option.title(), chatId)
                ))
                .map(MaxBotSender::toButton)
                .map(List::of)
                .toList());

        rows.add(
                List.of(
                        new CallbackButton(
                                transformTextUseCase.transform(result.backButtonLabel(), chatId),
                                result.backButtonCallbackId(),
                                null
                        )
                )
        );

        InlineKeyboardAttachment.KeyboardPayload payload = new InlineKeyboardAttachment.KeyboardPayload(
                rows
        );

        InlineKeyboardAttachmentRequest keyboard = new InlineKeyboardAttachmentRequest(payload);

        SendMessageResult msgResult = maxBotAPI.sendMessage(
                new NewMessageBody(
                        transformTextUseCase.transform(
                                result.header(),
                                chatId
                        ),
                        List.of(keyboard),
                        null,
                        null,
                        null
                )
        ).chatId(chatId).execute();
        return msgResult != null ? msgResult.message().body().mid() : null;
    }

    private String sendContactRequest(Long chatId, ContactRequestResult result) {
        // A single contact-request button; the user's reply arrives as a contact attachment, which
        // MessageBodyUtil can read.
        RequestContactButton contactButton = new RequestContactButton(
                transformTextUseCase.transform(result.buttonText(), chatId)
        );

        InlineKeyboardAttachment.KeyboardPayload payload = new InlineKeyboardAttachment.KeyboardPayload(
                List.of(List.of(contactButton))
        );

        InlineKeyboardAttachmentRequest keyboard = new InlineKeyboardAttachmentRequest(payload);

        SendMessageResult msgResult = maxBotAPI.sendMessage(
                new NewMessageBody(
                        transformTextUseCase.transform(
                                result.text(),
                                chatId
                        ),
                        List.of(keyboard),
                        null,
                        null,
                        null
                )
        ).chatId(chatId).execute();
        return msgResult != null ? msgResult.message().body().mid() : null;
    }

    /**
     * Images are uploaded one at a time in list order, then the back-button keyboard is appended
     * last, and the message has no text. The capacity of size plus one leaves room for that
     * keyboard.
     */
    private String sendCardImage(Long chatId, CardImageResult result) {
        try {
            List<AttachmentRequest> attachments = new ArrayList<>(result.images().size() + 1);
            for (File image : result.images()) {
                attachments.add(uploadCardImage(image));
            }
            attachments.add(backButton(result, chatId));

            SendMessageResult msgResult = maxBotAPI.sendMessage(
                    new NewMessageBody(null, attachments, null, null, null)
            ).chatId(chatId).execute();
            return msgResult != null ? msgResult.message().body().mid() : null;
        } finally {
            // Runs whether the upload and send succeed or throw, so every image file is deleted
            // after the attempt; the boolean returned by delete is ignored.
            result.images().forEach(File::delete);
        }
    }

    private ImageAttachmentRequest uploadCardImage(File image) {
        // Each image fetches a fresh upload endpoint, so one image costs two API calls before the
        // message is sent.
        UploadEndpoint endpoint = maxBotAPI.getUploadUrl(UploadType.IMAGE).execute();
        ImageUploadedInfo info = maxUploadAPI.uploadImage(endpoint, image.toPath(), image.getName());
        return new ImageAttachmentRequest(
                new PhotoAttachmentRequestPayload(null, null, info.photos())
        );
    }

    private InlineKeyboardAttachmentRequest backButton(CardImageResult result, Long chatId) {
        InlineKeyboardAttachment.KeyboardPayload payload = new InlineKeyboardAttachment.KeyboardPayload(
                List.of(List.of(new CallbackButton(
                        transformTextUseCase.transform(result.backButtonLabel(), chatId),
                        result.backButtonCallbackId(),
                        null
                )))
        );
        return new InlineKeyboardAttachmentRequest(payload);
    }

    /**
     * The option id becomes the callback payload and the title the label; callers pass an already
     * transformed title.
     */
    private static Button toButton(ChoiceOption option) {
        return new CallbackButton(option.title(), option.id(), null);
    }

    /**
     * Answers the callback and deletes the given message, but leaves lastMessageIds as it is. If
     * that message is the tracked one, its entry stays until clearLastMessage or the next send
     * removes it.
     */
    public void answerCallbackAndDeleteMessage(String callbackId, String messageId) {
        maxBotAPI.answerOnCallback(new CallbackAnswer(null, ""), callbackId).execute();
        maxBotAPI.deleteMessage(messageId).execute();
    }

    private void deleteLastMessage(Long chatId) {
        // The entry is removed before the delete call, so it is gone even if the deletion throws.
        CurrentMessage messageId = lastMessageIds.remove(chatId);
        if (messageId != null) {
            maxBotAPI.deleteMessage(messageId.id()).execute();
        }
    }

}
