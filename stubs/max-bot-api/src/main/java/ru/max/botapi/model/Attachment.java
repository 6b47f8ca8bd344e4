// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/** An attachment of a received message; its kind travels as the "type" field. */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = ContactAttachment.class, name = "contact"),
        @JsonSubTypes.Type(value = InlineKeyboardAttachment.class, name = "inline_keyboard")})
public interface Attachment {
}
