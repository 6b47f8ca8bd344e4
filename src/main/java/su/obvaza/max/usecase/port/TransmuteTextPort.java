/*
 * Transforms a text for a given chat id and returns the resulting string.
 */
package su.obvaza.max.usecase.port;

public interface TransmuteTextPort {
    String transmuteText(String text, Long chatId);
}
