package su.obvaza.max.usecase.port;

public interface SendMainMenuPort {
    /**
     * The flag chooses whether an existing message is replaced.
     */
    void sendMainMenu(Long chatId, boolean replaceMessage);
}
