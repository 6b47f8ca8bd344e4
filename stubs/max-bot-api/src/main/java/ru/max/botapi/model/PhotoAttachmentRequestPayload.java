// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

import java.util.Map;

/** Refers to an image by url, by token, or by the photo tokens an upload returned. */
public record PhotoAttachmentRequestPayload(String url, String token, Map<String, String> photos) {
}
