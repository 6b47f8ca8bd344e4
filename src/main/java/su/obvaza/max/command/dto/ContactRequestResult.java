package su.obvaza.max.command.dto;

/**
 * Результат запроса контактных данных (например, через кнопку «поделиться контактом»).
 */
public record ContactRequestResult(String text, String buttonText) implements CommandResult {

}
