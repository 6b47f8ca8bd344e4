package su.obvaza.max.profile.types;

import lombok.Data;

import su.obvaza.max.session.DialogDraft;

/**
 * Черновое состояние текущего диалога редактирования профиля.
 *
 * <p>Содержит данные, введённые пользователем,
 * а также информацию о поле и текущем шаге заполнения:</p>
 *
 * <ul>
 *     <li>{@link ProfileEditField} — какое поле редактируется</li>
 *     <li>{@link BirthDateStep} — текущий шаг ввода даты рождения</li>
 * </ul>
 */
@Data
public class ProfileEditDraft implements DialogDraft {

    /**
     * Поле, которое редактирует пользователь
     */
    private ProfileEditField field;
    /**
     * Введённая фамилия
     */
    private String lastName;
    /**
     * Введённое имя
     */
    private String firstName;
    /**
     * Введённое отчество
     */
    private String middleName;
    /**
     * Введённый email
     */
    private String email;
    /**
     * Текущий шаг ввода даты рождения
     */
    private BirthDateStep birthDateStep;
    /**
     * Введённый год рождения
     */
    private Integer birthYear;
    /**
     * Введённый месяц рождения
     */
    private Integer birthMonth;

}
