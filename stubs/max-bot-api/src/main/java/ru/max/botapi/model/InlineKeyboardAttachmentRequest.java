// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

public record InlineKeyboardAttachmentRequest(InlineKeyboardAttachment.KeyboardPayload payload)
        implements AttachmentRequest {
}
