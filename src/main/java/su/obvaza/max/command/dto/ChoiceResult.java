package su.obvaza.max.command.dto;

import java.util.List;

/**
 * Результат выбора из списка/кнопок.
 *
 * <p>Сценарий, в котором нужно отправить пользователю набор вариантов, применять здесь. Полезно для меню и выводов с
 * множественным выбором.
 */
public record ChoiceResult(String text, List<ChoiceOption> options) implements CommandResult {

}
