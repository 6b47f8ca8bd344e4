package su.obvaza.max.command.commands;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.command.CommandHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.registration.RegistrationMessageHandler;
import su.obvaza.max.registration.view.RegistrationView;

/**
 * Команда старта регистрации.
 *
 * <p>Команда запускает регистрационную сессию и сразу просит контакт; если регистрация уже идёт,
 * сообщает об этом.
 */
@RequiredArgsConstructor
public final class StartRegistrationCommand implements CommandHandler {

  private final RegistrationMessageHandler registrationMessageHandler;

  @Override
  public String command() {
    return "/start";
  }

  @Override
  public String description() {
    return "Начать регистрацию";
  }

  @Override
  public CommandResult execute(Long chatId) {
    // A false from start is reported as a registration already underway. Only a newly started
    // session moves on to the contact request.
    if (!registrationMessageHandler.start(chatId)) {
      return RegistrationView.registrationInProgress();
    }

    return RegistrationView.contactRequest();
  }
}
