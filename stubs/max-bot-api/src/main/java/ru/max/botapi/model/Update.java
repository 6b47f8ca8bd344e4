// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/** An update from the platform; its kind travels as the "type" field. */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = MessageCreatedUpdate.class, name = "message_created"),
        @JsonSubTypes.Type(value = MessageCallbackUpdate.class, name = "message_callback"),
        @JsonSubTypes.Type(value = BotStartedUpdate.class, name = "bot_started")})
public interface Update {

    /** The subscription kind this update belongs to. */
    UpdateType updateType();
}
