/*
 * Sends the main menu to a chat, optionally preceded by a welcome-bonus text, under a per-chat
 * lock that wraps a business-session call. The menu is built and sent only inside the first
 * session callback; the second callback only logs a warning, and nothing is sent.
 */
package su.obvaza.max.max.api.sender.adapter;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.command.dto.TextWithNextScreenResult;
import su.obvaza.max.max.api.consumer.lock.ChatLockManager;
import su.obvaza.max.max.api.sender.MaxBotSender;
import su.obvaza.max.menu.view.MainMenuView;
import su.obvaza.max.session.BusinessSessionManager;
import su.obvaza.max.usecase.port.SendMainMenuPort;

@Slf4j
@RequiredArgsConstructor
public final class SendMainMenuPortImpl implements SendMainMenuPort {

    private final MaxBotSender maxBotSender;
    /**
     * Passed to MainMenuView.mainMenu on every send and fixed at construction.
     */
    private final boolean profileVisible;
    private final ChatLockManager chatLockManager;
    private final BusinessSessionManager businessSessionManager;

    @Override
    public void sendMainMenu(final Long chatId, final boolean welcomeBonusAccrued) {
        chatLockManager.execute(
                chatId,
                () -> businessSessionManager.execute(
                        chatId,
                        () -> {
                            // Dialog state for the chat is cleared inside the same session
                            // callback, before the menu is sent.
                            businessSessionManager.clearDialog(chatId);
                            final CommandResult mainMenu = MainMenuView.mainMenu("title_menu", profileVisible);

                            // With welcomeBonusAccrued true, the "welcome_bonuses_amount" text is
                            // sent with the menu as its next screen; with false, only the menu is
                            // sent.
                            final CommandResult result = welcomeBonusAccrued ? new TextWithNextScreenResult("welcome_bonuses_amount", mainMenu) : mainMenu;

                            maxBotSender.send(chatId, result, false);
                            return null;
                        },
                        () -> {
                            log.warn("Main menu for {} not available: operation in progress", chatId);
                            return null;
                        }
                )
        );
    }
}
