package su.obvaza.max.usecase.port;

public interface SendMainMenuPort {
    /**
     * The flag chooses whether the welcome bonus text comes before the menu.
     */
    void sendMainMenu(Long chatId, boolean welcomeBonusAccrued);
}
