// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

public record MessageCreatedUpdate(Long timestamp, Message message, String userLocale) implements Update {

    @Override
    public UpdateType updateType() {
        return UpdateType.MESSAGE_CREATED;
    }
}
