/*
 * Builds the main menu result. The card option is always present, and the profile option is added
 * only when profile visibility is on.
 */
package su.obvaza.max.menu.view;

import java.util.ArrayList;
import java.util.List;

import su.obvaza.max.command.dto.ChoiceOption;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.command.dto.MainMenuResult;

/**
 * Представление главного меню бизнес-бота.
 */
public final class MainMenuView {

  private MainMenuView() {
    // Вспомогательный класс
  }

  /**
   * The header passes through unchanged. With profileVisible false the menu has one option; with
   * true it has two, card first.
   */
  public static CommandResult mainMenu(String header, boolean profileVisible) {
    List<ChoiceOption> options = new ArrayList<>();
    options.add(new ChoiceOption("main.card", "show_card"));
    setUpVisibility(profileVisible, options);

    // List.copyOf hands out an unmodifiable copy, detached from the working list.
    return new MainMenuResult(
        header,
        List.copyOf(options)
    );
  }

  private static void setUpVisibility(boolean profileVisible, List<ChoiceOption> options) {
    if (profileVisible) {
      options.add(new ChoiceOption("main.profile", "client_data"));
    }
  }
}
