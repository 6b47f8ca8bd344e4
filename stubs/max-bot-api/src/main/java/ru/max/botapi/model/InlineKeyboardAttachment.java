// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

import java.util.List;

public record InlineKeyboardAttachment(KeyboardPayload payload) implements Attachment {

    /** Rows of buttons. */
    public record KeyboardPayload(List<List<Button>> buttons) {
    }
}
