/*
 * Turns a chat's text replies and gender callbacks into edits of the client's personal data,
 * guided by the draft that ProfileEditSessionHandler stores for that chat. The draft's field picks
 * the route: names are normalized and checked, e-mail is parsed, gender comes only from callbacks,
 * and the birth date is collected over year, month and day replies that move the draft's step
 * forward. Public entry points run their work through BusinessSessionManager.execute and supply an
 * alternative result. Every accepted edit goes through save, which stores the data, queues it for
 * update and ends the draft.
 */
package su.obvaza.max.profile;

import java.time.LocalDate;
import java.util.function.UnaryOperator;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.domain.type.Gender;
import su.obvaza.max.domain.util.AgeValidator;
import su.obvaza.max.profile.error.EditProfileError;
import su.obvaza.max.profile.types.BirthDateStep;
import su.obvaza.max.profile.types.ProfileEditDraft;
import su.obvaza.max.profile.types.ProfileEditField;
import su.obvaza.max.profile.util.ProfileEditUtil;
import su.obvaza.max.profile.view.ProfileView;
import su.obvaza.max.registration.config.RegistrationFieldConfig;
import su.obvaza.max.session.BusinessSessionManager;
import su.obvaza.max.usecase.ExtractClientPersonalDataUseCase;
import su.obvaza.max.usecase.ExtractClientUseCase;
import su.obvaza.max.usecase.UpdateClientInfoOnEditUseCase;

/**
 * Обработчик текстовых сообщений, поступающих в процессе редактирования данных клиента.
 */
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public final class ProfileEditMessageHandler {

  /**
   * These bounds are passed to ProfileEditUtil.parseNumber for the day and month replies. The day
   * range is not tied to the month, so the full date is checked later.
   */
  private static final int MIN_DAY = 1;
  private static final int MAX_DAY = 31;
  private static final int MIN_MONTH = 1;
  private static final int MAX_MONTH = 12;

  ProfileEditSessionHandler profileEditSessionHandler;
  ExtractClientUseCase extractClientUseCase;
  ExtractClientPersonalDataUseCase extractClientPersonalDataUseCase;
  UpdateClientInfoOnEditUseCase updateClientInfoOnEditUseCase;
  ClientUpdateQueueHandler clientUpdateQueueHandler;
  RegistrationFieldConfig registrationFieldConfig;
  AgeValidator ageValidator;
  BusinessSessionManager businessSessionManager;
  /**
   * Passed on to the profile view built after each successful save.
   */
  boolean unsubscribeAllowed;

  /**
   * Delegates to the session handler, which opens a draft for the chosen field; the boolean is its
   * result.
   */
  public boolean startEdit(Long chatId, ProfileEditField field) {
    return profileEditSessionHandler.start(chatId, field);
  }

  public boolean cancelEdit(Long chatId) {
    // Removes the draft inside execute and reports true; the second supplier gives false as the
    // alternative outcome.
    return businessSessionManager.execute(chatId, () -> {
      profileEditSessionHandler.remove(chatId);
      return true;
    }, () -> false);
  }

  /**
   * True while a ProfileEditDraft is stored for the chat.
   */
  public boolean isInProgress(Long chatId) {
    return profileEditSessionHandler.exists(chatId);
  }

  /**
   * Обрабатывает текстовые ответы для всех шагов редактирования: ФИО, e-mail и дата рождения.
   */
  public CommandResult handle(Long chatId, String value) throws EditProfileError {
    // Runs the step inside execute, with ProfileView::commandInProgress as the alternative result.
    return businessSessionManager.execute(chatId, () -> handleStep(chatId, value), ProfileView::commandInProgress);
  }

  private CommandResult handleStep(Long chatId, String value) throws EditProfileError {
    ProfileEditDraft draft = profileEditSessionHandler.get(chatId);

    // No draft means no edit is running for this chat, so null is returned instead of a screen.
    if (draft == null) {
      return null;
    }

    // Gender is chosen by callback only, so typed text during that step just shows the gender
    // prompt again.
    if (draft.getField() == ProfileEditField.GENDER) {
      return ProfileView.retryGender();
    }

    if (draft.getField() == ProfileEditField.BIRTH_DAY) {
      return handleBirthDate(chatId, draft, value);
    }

    if (draft.getField() == ProfileEditField.EMAIL) {
      return handleEmail(chatId, value);
    }

    // The remaining fields are LAST_NAME, FIRST_NAME and MIDDLE_NAME, the ones applyEdit changes.
    return handleName(chatId, draft.getField(), value);
  }

  public CommandResult handleGenderCallback(Long chatId, String callback) {
    return businessSessionManager.execute(chatId, () -> handleGender(chatId, callback), ProfileView::commandInProgress);
  }

  private CommandResult handleGender(Long chatId, String callback) {
    ProfileEditDraft draft = profileEditSessionHandler.get(chatId);

    // Callbacks yield null unless this chat's draft is waiting for gender.
    if (draft == null || draft.getField() != ProfileEditField.GENDER) {
      return null;
    }

    Gender gender = ProfileEditUtil.parseGenderCallback(callback);

    if (gender == null) {
      return ProfileView.retryGender();
    }

    return save(chatId, personalData -> personalData.withGender(gender));
  }

  /**
   * Reads the draft directly, without going through execute.
   */
  public boolean isGenderSelectionInProgress(Long chatId) {
    ProfileEditDraft draft = profileEditSessionHandler.get(chatId);

    return draft != null && draft.getField() == ProfileEditField.GENDER;
  }

  private CommandResult handleName(Long chatId, ProfileEditField field, String value) {
    String name = ProfileEditUtil.normalizeText(value);

    // Symbols are checked before length, so an over-long name with bad symbols reports the symbol
    // error.
    if (!ProfileEditUtil.hasValidNameSymbols(name)) {
      return ProfileView.invalidNameSymbols(field);
    }

    if (name.length() > ProfileEditUtil.maxNameLength(field)) {
      return ProfileView.nameTooLong(field);
    }

    // The normalized name is stored, not the raw reply.
    return save(chatId, personalData -> applyEdit(personalData, field, name));
  }

  private CommandResult handleEmail(Long chatId, String value) {
    String email = ProfileEditUtil.parseEmail(value);

    // A null from parseEmail rejects the reply. The draft stays, so the next reply is again
    // treated as an e-mail.
    if (email == null) {
      return ProfileView.invalidEmail();
    }

    return save(chatId, personalData -> personalData.withEmail(email));
  }

  private CommandResult handleBirthDate(Long chatId, ProfileEditDraft draft, String value) throws EditProfileError {
    // The draft's step decides which part of the date this reply fills. The step is set to YEAR
    // when the session starts.
    switch (draft.getBirthDateStep()) {
      case YEAR -> {
        return handleBirthYear(draft, value);
      }
      case MONTH -> {
        return handleBirthMonth(draft, value);
      }
      case DAY -> {
        return handleBirthDay(chatId, draft, value);
      }
    }

    // Reached only when the stored step matches none of the three cases above.
    throw new EditProfileError.ClientEditProfileError();
  }

  private static CommandResult handleBirthYear(ProfileEditDraft draft, String value) {
    Integer year = ProfileEditUtil.parseYear(value);

    if (year == null) {
      return ProfileView.invalidBirthYear();
    }

    draft.setBirthYear(year);
    // The year is kept in the draft and the step moves on via next(), so the following reply is
    // routed to the next date part.
    draft.setBirthDateStep(BirthDateStep.YEAR.next());
    return ProfileView.inputBirthMonth();
  }

  private static CommandResult handleBirthMonth(ProfileEditDraft draft, String value) {
    Integer month = ProfileEditUtil.parseNumber(value, MIN_MONTH, MAX_MONTH);

    if (month == null) {
      return ProfileView.invalidBirthMonth();
    }

    draft.setBirthMonth(month);
    // The month is kept in the draft, and the step advances so that the next reply is read as the
    // day.
    draft.setBirthDateStep(BirthDateStep.MONTH.next());
    return ProfileView.inputBirthDay();
  }

  private CommandResult handleBirthDay(Long chatId, ProfileEditDraft draft, String value) {
    Integer day = ProfileEditUtil.parseNumber(value, MIN_DAY, MAX_DAY);

    if (day == null) {
      return ProfileView.invalidBirthDay();
    }

    // Year, month and day are combined only here. The day bounds ignore the month, so checking the
    // full date is left to createBirthDate.
    LocalDate birthDate = ProfileEditUtil.createBirthDate(draft.getBirthYear(), draft.getBirthMonth(), day);

    if (birthDate == null) {
      // An invalid date restarts input from the year step. The stored year and month are
      // overwritten on the next pass.
      draft.setBirthDateStep(BirthDateStep.YEAR);
      return ProfileView.invalidBirthDate();
    }

    if (!ageValidator.validate(birthDate)) {
      // A failed age check restarts from the year in the same way, and nothing is saved.
      draft.setBirthDateStep(BirthDateStep.YEAR);
      return ProfileView.ageRestricted();
    }

    return save(chatId, personalData -> personalData.withBirthDay(birthDate));
  }

  /**
   * Loads the client by chat id and its personal data by client id, then applies the edit and
   * saves the result.
   */
  private CommandResult save(Long chatId, UnaryOperator<ClientPersonalData> edit) {
    Client client = extractClientUseCase.extractById(chatId);
    ClientPersonalData personalData = extractClientPersonalDataUseCase.extract(client.getId());
    ClientPersonalData updatedPersonalData = updateClientInfoOnEditUseCase.save(edit.apply(personalData));

    // The queued data is the value returned by the save use case. The draft is removed only after
    // saving and queuing, so an exception in either leaves the edit session open.
    clientUpdateQueueHandler.enqueue(client.getId(), updatedPersonalData);
    profileEditSessionHandler.remove(chatId);

    // Returns the refreshed profile built from the updated data.
    return ProfileView.profile(
        "client_edit_prompt",
        client,
        updatedPersonalData,
        registrationFieldConfig,
        unsubscribeAllowed
    );
  }

  /**
   * EMAIL, GENDER and BIRTH_DAY have their own handlers, so here they return the data unchanged.
   * Because the switch has no default, it must list every field constant.
   */
  private static ClientPersonalData applyEdit(ClientPersonalData personalData, ProfileEditField field, String value) {
    return switch (field) {
      case LAST_NAME -> personalData.withLastName(value);
      case FIRST_NAME -> personalData.withFirstName(value);
      case MIDDLE_NAME -> personalData.withMiddleName(value);
      case EMAIL, GENDER, BIRTH_DAY -> personalData;
    };
  }
}
