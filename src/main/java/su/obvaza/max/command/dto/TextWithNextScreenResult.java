package su.obvaza.max.command.dto;

/**
 * Текст с указанием следующего экрана {@link #nextScreen()}.
 */
public record TextWithNextScreenResult(String text, CommandResult nextScreen) implements CommandResult {

}
