package su.obvaza.max.command.dto;

import java.util.List;

/**
 * Главное меню.
 */
public record MainMenuResult(String header, List<ChoiceOption> options) implements CommandResult {

}
