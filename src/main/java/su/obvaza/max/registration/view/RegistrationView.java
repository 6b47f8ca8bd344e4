/*
 * Builds the bot's registration prompts and error replies as CommandResult values carrying string
 * identifiers such as input_lastname. Plain prompts are TextResult, and skippable prompts are
 * TextWithSkipResult with the skip button. The contact prompts attach a share-contact button, and
 * gender prompts offer a fixed choice list. Overloads taking a FillFieldToggle choose the
 * skippable form only for OPTIONAL, so REQUIRED and DISABLE both give the plain form.
 */
package su.obvaza.max.registration.view;

import java.util.ArrayList;
import java.util.List;

import lombok.experimental.UtilityClass;

import su.obvaza.max.command.dto.ChoiceOption;
import su.obvaza.max.command.dto.ChoiceResult;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.command.dto.ContactRequestResult;
import su.obvaza.max.command.dto.TextResult;
import su.obvaza.max.command.dto.TextWithSkipResult;
import su.obvaza.max.registration.config.FillFieldToggle;
import su.obvaza.max.registration.types.FieldName;

@UtilityClass
public final class RegistrationView {
    private static final String SHARE_CONTACT_BUTTON = "share_contact_button";

    /**
     * The values 0 and 1 match what RegistrationUtil.parseGender accepts. List.of makes this list
     * immutable, so variants that add a skip option copy it first.
     */
    private static final List<ChoiceOption> GENDER_OPTIONS = List.of(
            new ChoiceOption("0", "man"),
            new ChoiceOption("1", "woman"));

    private static final String SKIP_BUTTON_LABEL = "skip";
    /**
     * Both retryGender overloads share this text; only the option list differs.
     */
    private static final String IDENTIFY_GENDER_ERROR = "error_input_gender";

    public static CommandResult contactRequest() {
        // contactRequest and contactRetry differ only in the text identifier and use the same
        // share button.
        return new ContactRequestResult("contact_request", SHARE_CONTACT_BUTTON);
    }

    public static CommandResult contactRetry() {
        return new ContactRequestResult("contact_retry", SHARE_CONTACT_BUTTON);
    }

    public static CommandResult cardRegistrationInProgress() {
        return new TextResult("card_registration_in_progress");
    }

    public static CommandResult registrationInProgress() {
        return new TextResult("registration_in_progress");
    }

    public static CommandResult clientFound() {
        return new TextResult("client_found");
    }

    public static CommandResult enterLastName() {
        return new TextResult("input_lastname");
    }

    public static CommandResult enterFirstName() {
        return new TextResult("input_firstname");
    }

    public static CommandResult enterMiddleName() {
        return new TextResult("input_middlename");
    }

    public static CommandResult enterLastNameOptional() {
        return new TextWithSkipResult("input_lastname", SKIP_BUTTON_LABEL);
    }

    public static CommandResult enterFirstNameOptional() {
        return new TextWithSkipResult("input_firstname", SKIP_BUTTON_LABEL);
    }

    public static CommandResult enterMiddleNameOptional() {
        return new TextWithSkipResult("input_middlename", SKIP_BUTTON_LABEL);
    }

    /**
     * This overload never offers skip, which matches the toggle overload called with REQUIRED.
     */
    public static CommandResult invalidName(FieldName field) {
        return new TextResult(invalidNameMessage(field));
    }

    public static CommandResult invalidName(FieldName field, FillFieldToggle toggle) {
        String message = invalidNameMessage(field);
        // For example, invalidName(FIRST_NAME, OPTIONAL) gives
        // TextWithSkipResult("first_name_validation_registration", "skip"), while DISABLE falls
        // through to a plain TextResult.
        return toggle == FillFieldToggle.OPTIONAL
                ? new TextWithSkipResult(message, SKIP_BUTTON_LABEL)
                : new TextResult(message);
    }

    private static String invalidNameMessage(FieldName field) {
        // This switch expression has no default, so adding a FieldName constant stops compilation
        // until a case is added here.
        return switch (field) {
            case LAST_NAME -> "last_name_validation_registration";
            case FIRST_NAME -> "first_name_validation_registration";
            case MIDDLE_NAME -> "middle_name_validation_registration";
        };
    }

    public static CommandResult selectGender() {
        return new ChoiceResult("input_gender", GENDER_OPTIONS);
    }

    public static CommandResult selectGenderOptional() {
        // The copy is needed because adding to the immutable GENDER_OPTIONS would throw
        // UnsupportedOperationException. The skip choice carries the value registration.skip, and
        // the text is choice_gender, not input_gender.
        List<ChoiceOption> options = new ArrayList<>(GENDER_OPTIONS);
        options.add(new ChoiceOption("registration.skip", SKIP_BUTTON_LABEL));
        return new ChoiceResult("choice_gender", options);
    }

    public static CommandResult retryGender() {
        return new ChoiceResult(IDENTIFY_GENDER_ERROR, GENDER_OPTIONS);
    }

    public static CommandResult retryGender(FillFieldToggle toggle) {
        // OPTIONAL appends the same skip choice that selectGenderOptional adds. Any other toggle
        // yields exactly what retryGender() returns.
        if (toggle == FillFieldToggle.OPTIONAL) {
            List<ChoiceOption> options = new ArrayList<>(GENDER_OPTIONS);
            options.add(new ChoiceOption("registration.skip", SKIP_BUTTON_LABEL));
            return new ChoiceResult(IDENTIFY_GENDER_ERROR, options);
        }
        return new ChoiceResult(IDENTIFY_GENDER_ERROR, GENDER_OPTIONS);
    }

    public static CommandResult enterBirthDay() {
        return new TextResult("input_day_of_birth");
    }

    public static CommandResult invalidBirthDay() {
        return new TextResult("error_input_day_birthday");
    }

    public static CommandResult enterBirthMonth() {
        return new TextResult("input_month_of_birth");
    }

    public static CommandResult invalidBirthMonth() {
        return new TextResult("invalid_birth_month");
    }

    public static CommandResult enterBirthYear() {
        return new TextResult("input_year_of_birth");
    }

    public static CommandResult enterBirthYearOptional() {
        return new TextWithSkipResult("input_year_of_birth", SKIP_BUTTON_LABEL);
    }

    public static CommandResult invalidBirthYear(FillFieldToggle toggle) {
        String message = "invalid_birth_year";
        // This uses the same OPTIONAL-only skip rule as invalidName.
        return toggle == FillFieldToggle.OPTIONAL
                ? new TextWithSkipResult(message, SKIP_BUTTON_LABEL)
                : new TextResult(message);
    }

    /**
     * This always returns plain text with no skip button, whatever the field toggles say.
     */
    public static CommandResult invalidBirthDate() {
        return new TextResult("invalid_birth_date_retry_year");
    }

    public static CommandResult ageRestricted() {
        return new TextResult("warning_illegal_age_message");
    }
}
