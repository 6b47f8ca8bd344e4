/*
 * Chooses the next registration prompt from the per-step toggles in RegistrationFieldConfig. Steps
 * toggled DISABLE are passed over by advancing the draft with Step.next(). Reaching a disabled
 * BIRTH_YEAR returns null, which RegistrationMessageHandler takes as the signal to finish without
 * a birthday. OPTIONAL steps get the prompt variant that offers skipping.
 */
package su.obvaza.max.registration;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.registration.config.FillFieldToggle;
import su.obvaza.max.registration.config.RegistrationFieldConfig;
import su.obvaza.max.registration.types.RegistrationDraft;
import su.obvaza.max.registration.types.Step;
import su.obvaza.max.registration.view.RegistrationView;

@RequiredArgsConstructor
public class RegistrationStepFlow {
    private final RegistrationFieldConfig config;

    /**
     * Runs after the step processor has already updated the draft. If the draft is still on step,
     * the input was rejected and the processor's reply is returned. If the draft moved on, that
     * reply is dropped and the prompt for the next enabled step is built, so optional variants
     * apply.
     */
    public CommandResult process(RegistrationDraft draft, Step step, CommandResult stepResult) {
        if (config.getToggle(step) == FillFieldToggle.DISABLE) {
            if (step == Step.BIRTH_YEAR) {
                return null;
            }
            draft.setStep(step.next());
            return skipDisabledFields(draft);
        }

        if (draft.getStep() == step) {
            return stepResult;
        }

        return skipDisabledFields(draft);
    }

    // Returns null when the birth date is disabled, meaning registration can be completed without it
    public CommandResult skipDisabledFields(RegistrationDraft draft) {
        // Stops at the first step that is not DISABLE, or returns null at a disabled BIRTH_YEAR
        // before the month or day steps are reached.
        while (config.getToggle(draft.getStep()) == FillFieldToggle.DISABLE) {
            if (draft.getStep() == Step.BIRTH_YEAR) {
                return null;
            }
            draft.setStep(draft.getStep().next());
        }

        return getView(draft);
    }

    public CommandResult processDisabled(RegistrationDraft draft) {
        draft.setStep(draft.getStep().next());
        return skipDisabledFields(draft);
    }

    public FillFieldToggle getToggle(Step step) {
        return config.getToggle(step);
    }

    private CommandResult getView(RegistrationDraft draft) {
        Step step = draft.getStep();
        FillFieldToggle toggle = config.getToggle(step);

        // The switch has no default, so it must name every Step constant, and a new constant needs
        // a case here. Contact, month and day have no optional variant.
        return switch (step) {
            case CONTACT -> RegistrationView.contactRequest();
            case LAST_NAME -> toggle == FillFieldToggle.OPTIONAL
                    ? RegistrationView.enterLastNameOptional()
                    : RegistrationView.enterLastName();
            case FIRST_NAME -> toggle == FillFieldToggle.OPTIONAL
                    ? RegistrationView.enterFirstNameOptional()
                    : RegistrationView.enterFirstName();
            case MIDDLE_NAME -> toggle == FillFieldToggle.OPTIONAL
                    ? RegistrationView.enterMiddleNameOptional()
                    : RegistrationView.enterMiddleName();
            case GENDER -> toggle == FillFieldToggle.OPTIONAL
                    ? RegistrationView.selectGenderOptional()
                    : RegistrationView.selectGender();
            case BIRTH_YEAR -> toggle == FillFieldToggle.OPTIONAL
                    ? RegistrationView.enterBirthYearOptional()
                    : RegistrationView.enterBirthYear();
            case BIRTH_MONTH -> RegistrationView.enterBirthMonth();
            case BIRTH_DAY -> RegistrationView.enterBirthDay();
        };
    }
}
