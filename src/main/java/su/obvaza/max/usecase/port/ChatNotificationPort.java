/*
 * Sends a plain text message to the chat with the given id.
 */
package su.obvaza.max.usecase.port;

public interface ChatNotificationPort {
    void sendText(Long chatId, String text);
}
