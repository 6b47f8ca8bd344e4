/*
 * Keeps the per-chat ProfileEditDraft in BusinessSessionManager. start opens the dialog with the
 * chosen field, get and exists read the draft back, and remove ends the dialog.
 */
package su.obvaza.max.profile;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import su.obvaza.max.profile.types.BirthDateStep;
import su.obvaza.max.profile.types.ProfileEditDraft;
import su.obvaza.max.profile.types.ProfileEditField;
import su.obvaza.max.session.BusinessSessionManager;

/**
 * Обработчик сессий редактирования данных клиента.
 */
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public class ProfileEditSessionHandler {

  BusinessSessionManager sessions;

  public boolean start(Long chatId, ProfileEditField field) {
    return sessions.execute(chatId, () -> {
      ProfileEditDraft draft = new ProfileEditDraft();

      draft.setField(field);

      // A birth-date edit starts at YEAR, giving the message handler's step switch its starting
      // point.
      if (field == ProfileEditField.BIRTH_DAY) {
        draft.setBirthDateStep(BirthDateStep.YEAR);
      }

      // start returns the result of beginDialog; the alternative supplier passed to execute gives
      // false.
      return sessions.beginDialog(chatId, draft);
    }, () -> false);
  }

  public ProfileEditDraft get(Long chatId) {
    return sessions.getDraft(chatId, ProfileEditDraft.class);
  }

  public boolean exists(Long chatId) {
    return get(chatId) != null;
  }

  public void remove(Long chatId) {
    // The boolean from execute is discarded, so callers cannot tell whether the dialog was ended.
    sessions.execute(chatId, () -> {
      sessions.endDialog(chatId, ProfileEditDraft.class);
      return true;
    }, () -> false);
  }
}
