// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

public record BotStartedUpdate(Long timestamp, Long chatId, String userLocale) implements Update {

    @Override
    public UpdateType updateType() {
        return UpdateType.BOT_STARTED;
    }
}
