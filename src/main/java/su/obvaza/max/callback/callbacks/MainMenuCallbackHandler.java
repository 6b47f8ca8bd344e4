/*
 * Answers main.menu with the main menu under the title_menu key. The reply is the same for every
 * chat; only the injected profileVisible flag changes it.
 */
package su.obvaza.max.callback.callbacks;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.menu.view.MainMenuView;

@RequiredArgsConstructor
public final class MainMenuCallbackHandler implements CallbackHandler {

    private final boolean profileVisible;

    @Override
    public String id() {
        return "main.menu";
    }

    @Override
    public CommandResult execute(final Long chatId) {
        return MainMenuView.mainMenu("title_menu", profileVisible);
    }
}
