package su.obvaza.max.command.dto;

/**
 * Текст с пропуском шага.
 *
 * <p>Используется для сценариев, где запрос данных содержит текст и кнопку для пропуска следующего
 * шага.
 */
public record TextWithSkipResult(String text, String skipLabel) implements CommandResult {

}
