// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

import java.util.List;

public record MessageBody(String mid, Long seq, String text, List<Attachment> attachments, Object markup) {
}
