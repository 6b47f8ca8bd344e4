// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

import java.util.List;

public record NewMessageBody(String text, List<AttachmentRequest> attachments, Object link, Boolean sendNotification,
                             String format) {
}
