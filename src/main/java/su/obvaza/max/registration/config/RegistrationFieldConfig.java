/*
 * Maps registration steps to fill toggles built from five per-field settings. Steps given no
 * entry, such as CONTACT, BIRTH_MONTH and BIRTH_DAY, fall back to REQUIRED in getToggle.
 */
package su.obvaza.max.registration.config;

import java.util.EnumMap;
import java.util.Map;

import su.obvaza.max.registration.types.Step;

public record RegistrationFieldConfig(
        Map<Step, FillFieldToggle> fieldToggles
) {
    public static RegistrationFieldConfig fromProperties(
            FillFieldToggle lastname,
            FillFieldToggle firstname,
            FillFieldToggle middlename,
            FillFieldToggle birthday,
            FillFieldToggle gender
    ) {
        // An EnumMap accepts null values. A null argument is stored as an entry, and getOrDefault
        // then returns null for it, not REQUIRED.
        Map<Step, FillFieldToggle> toggles = new EnumMap<>(Step.class);

        toggles.put(Step.LAST_NAME, lastname);
        toggles.put(Step.FIRST_NAME, firstname);
        toggles.put(Step.MIDDLE_NAME, middlename);
        // The birthday setting controls only the BIRTH_YEAR step.
        toggles.put(Step.BIRTH_YEAR, birthday);
        toggles.put(Step.GENDER, gender);

        return new RegistrationFieldConfig(toggles);
    }

    public FillFieldToggle getToggle(Step step) {
        return fieldToggles.getOrDefault(step, FillFieldToggle.REQUIRED);
    }
}
