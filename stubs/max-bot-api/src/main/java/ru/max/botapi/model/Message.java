// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

public record Message(Object sender, MessageRecipient recipient, Long timestamp, Object link, MessageBody body,
                      Object stat, String url, Object constructor) {
}
