// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

import java.util.Map;

/** What an upload returns: photo tokens to attach the image with. */
public record ImageUploadedInfo(Map<String, String> photos) {
}
