package su.obvaza.max.command.commands;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import su.obvaza.max.command.CommandHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.menu.view.MainMenuView;
import su.obvaza.max.usecase.port.ClientExtractorPort;

/**
 * Команда главного меню, доступная после успешной регистрации.
 *
 * <p>Если клиент не найден или у него нет карты, команда запускает регистрацию.
 */
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public final class MainMenuCommand implements CommandHandler {

  /**
   * Reused so that a chat without a usable client falls back to the registration flow instead of
   * the menu.
   */
  StartRegistrationCommand startRegistrationCommand;
  ClientExtractorPort clientExtractorPort;
  boolean profileVisible;

  @Override
  public String command() {
    return "/menu";
  }

  @Override
  public String description() {
    return "Показать главное меню";
  }

  /**
   * Отправляет главное меню после регистрации.
   */
  @Override
  public CommandResult execute(Long chatId) {
    // A missing client and a client without a card are treated alike: both get the /start result.
    Client client = clientExtractorPort.getClientById(chatId);
    if (client == null || client.getCard() == null) {
      return startRegistrationCommand.execute(chatId);
    }
    // profileVisible only decides whether the profile entry follows the card entry.
    return MainMenuView.mainMenu("title_menu", profileVisible);
  }
}
