package su.obvaza.max.registration.service;

import su.obvaza.max.registration.types.RegistrationDraft;

/**
 * Сервис управления сессиями регистрации.
 * Инкапсулирует работу с BusinessSessionManager для регистрации.
 */
public interface RegistrationSessionService {
    /**
     * Запустить новую сессию регистрации.
     *
     * @param chatId ID чата
     */
    void start(Long chatId);

    /**
     * Получить черновик регистрации для чата.
     *
     * @param chatId ID чата
     * @return черновик регистрации или null если активной сессии нет
     */
    RegistrationDraft get(Long chatId);

    /**
     * Проверить наличие активной сессии регистрации.
     *
     * @param chatId ID чата
     * @return true если активная сессия существует
     */
    boolean exists(Long chatId);

    /**
     * Сбросить сессию регистрации.
     *
     * @param chatId ID чата
     */
    void remove(Long chatId);
}
