/*
 * Keeps one RegistrationDraft per chat through the shared BusinessSessionManager. start begins a
 * dialog with a fresh draft at step CONTACT, get and exists read it back, and remove ends it.
 */
package su.obvaza.max.registration.service;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.registration.types.RegistrationDraft;
import su.obvaza.max.session.BusinessSessionManager;

/**
 * Реализация RegistrationSessionService.
 */
@RequiredArgsConstructor
public class RegistrationSessionServiceImpl implements RegistrationSessionService {
    private final BusinessSessionManager sessions;

    @Override
    public void start(Long chatId) {
        // The dialog is begun inside sessions.execute for this chat with a fallback supplier
        // returning false. Whatever execute returns is discarded.
        sessions.execute(chatId, () -> sessions.beginDialog(chatId, new RegistrationDraft()), () -> false);
    }

    @Override
    public RegistrationDraft get(Long chatId) {
        return sessions.getDraft(chatId, RegistrationDraft.class);
    }

    @Override
    public boolean exists(Long chatId) {
        return get(chatId) != null;
    }

    @Override
    public void remove(Long chatId) {
        // endDialog runs under execute, and this supplier reports true once it returns. The
        // fallback reports false.
        sessions.execute(chatId, () -> {
            sessions.endDialog(chatId, RegistrationDraft.class);
            return true;
        }, () -> false);
    }
}
