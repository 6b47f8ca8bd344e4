/*
 * Validates one user reply for a single registration step, stores the parsed value in the draft
 * and advances draft.getStep(). On bad input the step is left unchanged and a retry view is
 * returned, with the toggle choosing its wording. RegistrationStepFlow relies on that unchanged
 * step to tell a rejection from a success.
 */
package su.obvaza.max.registration;

import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.registration.config.FillFieldToggle;
import su.obvaza.max.registration.types.FieldName;
import su.obvaza.max.registration.types.RegistrationDraft;
import su.obvaza.max.registration.types.Step;
import su.obvaza.max.registration.util.RegistrationUtil;
import su.obvaza.max.registration.view.RegistrationView;

@UtilityClass
public class RegistrationStepProcessor {
    /**
     * The whole value must be 1 to 80 Unicode letters, hyphens or spaces: Anna-Maria passes, while
     * O'Neil or R2 do not.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[\\p{L}\\- ]{1,80}");

    public static CommandResult handleName(
            RegistrationDraft draft,
            String text,
            FieldName field,
            FillFieldToggle toggle
    ) {
        String value = RegistrationUtil.normalizeText(text);
        if (value == null || !NAME_PATTERN.matcher(value).matches()) {
            return RegistrationView.invalidName(field, toggle);
        }

        // The step advances before the value is stored; for a field other than the three names, no
        // value is stored and null is returned.
        draft.setStep(field.toStep().next());

        return switch (field) {
            case LAST_NAME -> {
                draft.setLastName(value);
                yield RegistrationView.enterFirstName();
            }
            case FIRST_NAME -> {
                draft.setFirstName(value);
                yield RegistrationView.enterMiddleName();
            }
            case MIDDLE_NAME -> {
                draft.setMiddleName(value);
                yield RegistrationView.selectGender();
            }
            default -> null;
        };
    }

    public static CommandResult handleGender(
            RegistrationDraft draft,
            String text,
            FillFieldToggle toggle
    ) {
        // A null from parseGender means the reply was not recognized; otherwise the gender is
        // stored as an Integer.
        Integer gender = RegistrationUtil.parseGender(text);
        if (gender == null) {
            return RegistrationView.retryGender(toggle);
        }

        draft.setGender(gender);
        draft.setStep(Step.GENDER.next());
        return RegistrationView.enterBirthYear();
    }

    public static CommandResult handleBirthYear(
            RegistrationDraft draft,
            String text,
            FillFieldToggle toggle
    ) {
        Integer year = RegistrationUtil.parseYear(text);
        if (year == null) {
            return RegistrationView.invalidBirthYear(toggle);
        }

        draft.setBirthYear(year);
        draft.setStep(Step.BIRTH_YEAR.next());
        return RegistrationView.enterBirthMonth();
    }

    public static CommandResult handleBirthMonth(RegistrationDraft draft, String text) {
        // Accepts 1 to 12, and the retry view has no optional variant, so no toggle is passed.
        Integer month = RegistrationUtil.parseNumber(text, 1, 12);
        if (month == null) {
            return RegistrationView.invalidBirthMonth();
        }

        draft.setBirthMonth(month);
        draft.setStep(Step.BIRTH_MONTH.next());
        return RegistrationView.enterBirthDay();
    }
}
