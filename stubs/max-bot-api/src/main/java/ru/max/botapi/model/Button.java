// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/** A keyboard button; its kind travels as the "type" field. */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = CallbackButton.class, name = "callback"),
        @JsonSubTypes.Type(value = RequestContactButton.class, name = "request_contact")})
public interface Button {

    String text();
}
