// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.client;

import ru.max.botapi.model.NewMessageBody;
import ru.max.botapi.model.SendMessageResult;

public class SendMessageQuery extends MaxQuery<SendMessageResult> {

    SendMessageQuery(MaxBotAPI api, NewMessageBody body) {
        super(api, "POST", "/messages", body, SendMessageResult.class);
    }

    public SendMessageQuery chatId(Long chatId) {
        param("chat_id", chatId);
        return this;
    }
}
