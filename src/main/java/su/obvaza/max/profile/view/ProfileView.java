/*
 * Builds the CommandResult screens for the client profile menu and for each step of the profile
 * edit dialog. Most texts are keys wrapped by localeKey into "%{key}" placeholders. Input prompts
 * get a cancel hint appended through withCancelHint, while some results pass a bare key. The
 * profile method combines getHeaderText, which renders the stored data, with setUpVisibility,
 * which picks the buttons from RegistrationFieldConfig toggles and personal-data flags.
 * Name-related methods accept only the three name fields and throw for any other field.
 */
package su.obvaza.max.profile.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

import su.obvaza.max.command.dto.ChoiceOption;
import su.obvaza.max.command.dto.ChoiceResult;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.command.dto.ProfileResult;
import su.obvaza.max.command.dto.TextResult;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.profile.types.ProfileEditField;
import su.obvaza.max.registration.config.FillFieldToggle;
import su.obvaza.max.registration.config.RegistrationFieldConfig;
import su.obvaza.max.registration.types.Step;

public class ProfileView {
    /**
     * The option strings equal ProfileEditUtil's GENDER_MAN_CALLBACK and GENDER_WOMAN_CALLBACK
     * values; selectGender and retryGender share this list, so both show the same two choices.
     */
    private static final List<ChoiceOption> GENDER_OPTIONS = List.of(
            new ChoiceOption("profile.gender.man", "man"),
            new ChoiceOption("profile.gender.woman", "woman"));

    private ProfileView() {
    }

    /**
     * Header text is built first and the option list is then filled in place; the resulting
     * ProfileResult also receives "return_to_start" and "main.menu".
     */
    public static CommandResult profile(String header, Client client, ClientPersonalData clientPersonalData,
                                        RegistrationFieldConfig registrationFieldConfig,
                                        boolean unsubscribeAllowed) {
        StringBuilder text = getHeaderText(header, client, clientPersonalData);

        List<ChoiceOption> options = new ArrayList<>();
        // setUpVisibility appends to options, so the list passed here must be mutable.
        setUpVisibility(registrationFieldConfig, clientPersonalData, options, unsubscribeAllowed);

        return new ProfileResult(text.toString(), options, "return_to_start", "main.menu");
    }

    /**
     * The order of the add calls is the order of the buttons. Email and receipts are always added;
     * the other buttons depend on config toggles and stored data.
     */
    private static void setUpVisibility(RegistrationFieldConfig registrationFieldConfig,
                                        ClientPersonalData clientPersonalData, List<ChoiceOption> options,
                                        boolean unsubscribeAllowed) {
        if (isEditable(registrationFieldConfig, Step.LAST_NAME)) {
            options.add(new ChoiceOption("edit.lastname", "set_lastname"));
        }
        if (isEditable(registrationFieldConfig, Step.FIRST_NAME)) {
            options.add(new ChoiceOption("edit.firstname", "set_firstname"));
        }
        if (isEditable(registrationFieldConfig, Step.MIDDLE_NAME)) {
            options.add(new ChoiceOption("edit.middlename", "set_middlename"));
        }
        // Email has no toggle check and is always offered.
        options.add(new ChoiceOption("edit.email", "set_email"));

        // The birthday button is gated by the BIRTH_YEAR toggle alone and disappears once a
        // birthday is stored, so this menu can set it only once.
        if (isEditable(registrationFieldConfig, Step.BIRTH_YEAR) && !clientPersonalData.isBirthDayFilled()) {
            options.add(new ChoiceOption("edit.birthday", "set_birthday"));
        }

        // Gender is likewise offered only while it is not yet stored.
        if (isEditable(registrationFieldConfig, Step.GENDER) && !clientPersonalData.isGenderFilled()) {
            options.add(new ChoiceOption("edit.gender", "set_gender"));
        }

        options.add(new ChoiceOption("profile.receipts", "method_receiving_cashdocument"));

        if (unsubscribeAllowed) {
            // The option text stays the same while the callback flips: a subscribed client gets
            // the unsubscribe action, and others get the subscribe action.
            options.add(new ChoiceOption(
                    "profile.promotion",
                    clientPersonalData.isSubscribedToPromotion()
                            ? "unsubscribe_promotion_button"
                            : "subscribe_promotion_button"
            ));
        }
    }

    /**
     * Any toggle other than DISABLE counts as editable, including a null return from getToggle.
     */
    private static boolean isEditable(RegistrationFieldConfig registrationFieldConfig, Step step) {
        return registrationFieldConfig.getToggle(step) != FillFieldToggle.DISABLE;
    }

    /**
     * The three name prompts differ only in key, and each carries the cancel hint.
     */
    public static CommandResult inputLastName() {
        return new TextResult(withCancelHint("input_lastname"));
    }

    public static CommandResult inputFirstName() {
        return new TextResult(withCancelHint("input_firstname"));
    }

    public static CommandResult inputMiddleName() {
        return new TextResult(withCancelHint("input_middlename"));
    }

    /**
     * Each name field has its own error key; non-name fields throw, in the same way as
     * ProfileEditUtil.maxNameLength.
     */
    public static CommandResult invalidNameSymbols(ProfileEditField field) {
        return new TextResult(switch (field) {
            case LAST_NAME -> "last_name_can_contains_symbols_or_digits";
            case FIRST_NAME -> "name_can_contains_symbols_or_digits";
            case MIDDLE_NAME -> "middle_name_can_contains_symbols_or_digits";
            default -> throw new IllegalArgumentException("Поле не является частью ФИО: " + field);
        });
    }

    /**
     * The key names carry the limits 255 and 200 that ProfileEditUtil enforces, so the two must
     * change together.
     */
    public static CommandResult nameTooLong(ProfileEditField field) {
        return new TextResult(switch (field) {
            case LAST_NAME -> "max_last_name_length_is_255";
            case FIRST_NAME -> "max_name_length_is_200";
            case MIDDLE_NAME -> "max_middle_name_length_is_255";
            default -> throw new IllegalArgumentException("Поле не является частью ФИО: " + field);
        });
    }

    public static CommandResult inputEmail() {
        return new TextResult(withCancelHint("input_email"));
    }

    public static CommandResult invalidEmail() {
        return new TextResult("email_incorrect");
    }

    public static CommandResult inputBirthDay() {
        return new TextResult(withCancelHint("input_day_of_birth"));
    }

    public static CommandResult invalidBirthDay() {
        return new TextResult(withCancelHint("error_input_day_birthday"));
    }

    public static CommandResult inputBirthMonth() {
        return new TextResult(withCancelHint("input_month_of_birth"));
    }

    public static CommandResult invalidBirthMonth() {
        return new TextResult(withCancelHint("error_input_month_birthday"));
    }

    public static CommandResult inputBirthYear() {
        return new TextResult(withCancelHint("input_year_of_birth"));
    }

    public static CommandResult invalidBirthYear() {
        return new TextResult("error_input_year_birthday");
    }

    /**
     * Produces three lines: "%{error_input_birthday}", then "%{retry_birth_date_from_year}", then
     * the cancel hint.
     */
    public static CommandResult invalidBirthDate() {
        return new TextResult(localeKey("error_input_birthday")
                + "\n" + withCancelHint("retry_birth_date_from_year"));
    }

    public static CommandResult ageRestricted() {
        return new TextResult(withCancelHint("warning_illegal_age_message"));
    }

    public static CommandResult selectGender() {
        // ChoiceResult pairs the prompt with the fixed GENDER_OPTIONS buttons; retryGender differs
        // only in its prompt key.
        return new ChoiceResult(withCancelHint("input_gender"), GENDER_OPTIONS);
    }

    public static CommandResult retryGender() {
        return new ChoiceResult(withCancelHint("error_input_gender"), GENDER_OPTIONS);
    }

    /**
     * For example, withCancelHint("input_email") returns "%{input_email}", a newline, and then
     * "%{profile_edit_cancel_hint}".
     */
    private static String withCancelHint(String key) {
        return localeKey(key) + "\n" + localeKey("profile_edit_cancel_hint");
    }

    public static CommandResult commandInProgress() {
        return new TextResult("command_is_now_running");
    }

    /**
     * Формирует заголовок меню профиля клиента.
     * <p>
     * К заданной через header первой строке добавляет:
     * <ul>
     *     <li>ФИО клиента, если оно заполнено</li>
     *     <li>номер телефона клиента, если он заполнен</li>
     *     <li>день рождения клиента, если он указан</li>
     *     <li>e-mail клиента, если он заполнен</li>
     *     <li>перечисление выбранных способов получения кассового документа</li>
     * </ul>
     * <p>
     * Если пользователь выбрал оба способа получения чеков, выводит их список.
     * Если выбран только один способ, выводит его как одну из возможностей.
     * <p>
     * Метод только формирует текст и не определяет доступность кнопок меню.
     *
     * @param header               заголовок первой строки сообщения
     * @param client               клиент
     * @param clientPersonalData   персональные данные клиента
     * @return текст заголовка профиля
     */
    private static StringBuilder getHeaderText(String header, Client client, ClientPersonalData clientPersonalData) {
        final StringBuilder text = new StringBuilder();
        // The header key is wrapped like every other label, so callers pass a key and not display
        // text.
        text.append(localeKey(header)).append("\n");
        // The email is resolved once and is present only when the email object exists and its
        // address is non-empty, so later branches need no null checks.
        final Optional<String> email = clientPersonalData.getEmail() != null
                && StringUtils.isNotEmpty(clientPersonalData.getEmail().address())
                ? Optional.of(clientPersonalData.getEmail().address()) : Optional.empty();
        // Each data line is added only when its value is present, so empty fields leave no blank
        // label.
        if (StringUtils.isNotEmpty(clientPersonalData.getFullName())) {
            text.append(localeKey("your_fullname"))
                    .append(": ").append(clientPersonalData.getFullName()).append("\n");
        }
        if (StringUtils.isNotEmpty(client.getPhoneNumber())) {
            text.append(localeKey("phone_number"))
                    .append(": ").append(client.getPhoneNumber()).append("\n");
        }
        // The birthday is appended in its string form, with no extra formatting.
        if (clientPersonalData.getBirthDay() != null) {
            text.append(localeKey("your_birthday"))
                    .append(": ").append(clientPersonalData.getBirthDay()).append("\n");
        }

        email.ifPresent(s -> text.append(localeKey("your_email")).append(": ").append(s).append("\n"));

        // When both consents are set, phone and email are listed as indented lines under one
        // heading; without an email, the second line is empty because of orElse("").
        if (clientPersonalData.isConsentToSendCashDocumentByEmail()
                && clientPersonalData.isConsentToSendCashDocumentByPhone()) {
            text.append(localeKey("need_choose_method_receiving_cashdocument"))
                    .append("\n")
                    .append("\t\t")
                    .append(client.getPhoneNumber()).append("\n")
                    .append("\t\t").append(email.orElse("")).append("\n");
        } else {
            // The email consent line needs an existing address, even when the consent flag is set.
            email.ifPresent(emailValue -> {
                if (clientPersonalData.isConsentToSendCashDocumentByEmail()) {
                    text.append(localeKey("consent_to_send_cashdocument_by_email"))
                            .append("\n");
                }
            });

            // The phone consent line does not depend on a phone number being present.
            if (clientPersonalData.isConsentToSendCashDocumentByPhone()) {
                text.append(localeKey("consent_to_send_cashdocument_by_phone")).append("\n");
            }
        }
        return text;
    }

    /**
     * Wraps a key as a placeholder: localeKey("phone_number") gives "%{phone_number}".
     */
    private static String localeKey(String key) {
        return "%{" + key + "}";
    }
}
