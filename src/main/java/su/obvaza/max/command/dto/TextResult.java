package su.obvaza.max.command.dto;

/**
 * Результат, который необходимо доставить пользователю как обычный текст.
 *
 * <p>Подходит для простых сообщений, например, подсказок или ошибок валидации, где достаточно
 * только текста.
 */
public record TextResult(String text) implements CommandResult {

}
