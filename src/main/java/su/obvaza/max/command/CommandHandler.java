package su.obvaza.max.command;

import su.obvaza.max.command.dto.CommandResult;

/**
 * Обработчик пользовательских команд.
 */
public interface CommandHandler {

  /** Возвращает текстовое имя команды, например "/start". */
  String command();

  /**
   * Возвращает человекочитаемое описание команды.
   */
  String description();

  /**
   * Обрабатывает команду для указанного чата.
   *
   * @param chatId идентификатор чата
   * @return строго типизированный результат команды
   */
  CommandResult execute(Long chatId);
}
