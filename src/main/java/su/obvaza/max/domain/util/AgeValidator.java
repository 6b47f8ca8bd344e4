/*
 * Checks whether a birth date is at least a configured minimum age before today's date.
 */
package su.obvaza.max.domain.util;

import java.time.LocalDate;
import java.time.Period;
import java.util.Objects;

public class AgeValidator {
    private final int minAge;

    public AgeValidator(int minAge) {
        this.minAge = minAge;
    }

    public boolean validate(LocalDate birthDate) {
        Objects.requireNonNull(birthDate, "birthDate");
        // Counts only whole completed years, so the day before a birthday is still one year short.
        return Period.between(birthDate, LocalDate.now()).getYears() >= minAge;
    }
}
