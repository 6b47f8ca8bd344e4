package su.obvaza.max.command.dto;

import java.util.Objects;

/**
 * Сессия бота была прервана, вместе с ней был отменён действующий процесс.
 * Далее надо перейти на экран, который описан в переменной следующего экрана
 */
public record SessionAbortedResult(CommandResult nextScreen) implements CommandResult {
    
    /**
     * A null next screen is rejected at construction, so a follow-up screen is always present.
     */
    public SessionAbortedResult {
        Objects.requireNonNull(nextScreen, "nextScreen");
    }
}
