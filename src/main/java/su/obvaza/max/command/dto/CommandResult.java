package su.obvaza.max.command.dto;

/**
 * Унифицированный результат выполнения команды.
 *
 * <p>Интерфейс используется для передачи строго типизированного ответа от обработчика к
 * мапперу/серверу.
 */
public sealed interface CommandResult permits TextResult,
    TextWithSkipResult,
    ChoiceResult,
    ContactRequestResult,
    MainMenuResult,
    CardImageResult,
    ProfileResult,
    SessionAbortedResult,
    TextWithNextScreenResult {

}
