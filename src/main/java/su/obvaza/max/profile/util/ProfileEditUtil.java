/*
 * Stateless helpers that turn raw chat text or callback strings into checked profile values. The
 * parsers return null rather than throwing when input is blank, malformed or out of range. Text
 * first passes through normalizeText, and its trimmed, space-collapsed result feeds the number,
 * year and email parsing. Date building and name checks take values that are already parsed.
 */
package su.obvaza.max.profile.util;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

import su.obvaza.max.domain.type.Gender;
import su.obvaza.max.domain.util.EmailValidator;
import su.obvaza.max.profile.types.ProfileEditField;

/**
 * Вспомогательные методы для редактирования профиля
 */
@UtilityClass
public class ProfileEditUtil {

    public static final String GENDER_MAN_CALLBACK = "profile.gender.man";
    public static final String GENDER_WOMAN_CALLBACK = "profile.gender.woman";
    /**
     * Lower bound for parseYear; the upper bound is the current year, read again at each call.
     */
    private static final int MIN_BIRTH_YEAR = 1900;
    private static final int MAX_FIRST_NAME_LENGTH = 200;
    private static final int MAX_LAST_NAME_LENGTH = 255;
    private static final int MAX_MIDDLE_NAME_LENGTH = 255;
    /**
     * The whole input must be letters of any script, hyphens or spaces: "Anna-Maria" matches,
     * "O'Neil" and "Anna2" do not, and an empty string fails because of the plus.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[\\p{L}\\- ]+");

    /**
     * Возвращает нормализованную строку
     */
    public static String normalizeText(String text) {
        // Null and whitespace-only input both yield null, so callers handle missing text in one
        // way.
        if (text == null || text.isBlank()) {
            return null;
        }
        // Trims both ends and collapses each whitespace run to one space: "  Anna   Maria "
        // becomes "Anna Maria".
        return text.trim().replaceAll("\\s+", " ");
    }

    /**
     * Парсит число в заданном диапазоне
     */
    public static Integer parseNumber(String text, int min, int max) {
        String value = normalizeText(text);
        if (value == null) {
            return null;
        }

        try {
            // parseInt accepts a leading sign, so "+7" gives 7; text too large for int throws and
            // maps to null.
            int number = Integer.parseInt(value);
            // Both bounds are inclusive: with min 1 and max 12, "12" gives 12 and "13" gives null.
            return number >= min && number <= max ? number : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Парсит год рождения.
     *
     * <p>Допустимый диапазон лет: от {@link #MIN_BIRTH_YEAR}
     * до текущего года включительно.</p>
     */
    public static Integer parseYear(String text) {
        // Years before 1900 or after the current year return null.
        return parseNumber(text, MIN_BIRTH_YEAR, LocalDate.now().getYear());
    }

    /**
     * Returns null when the fields form no real date, such as 2023-02-29, or when the date lies
     * after today; today itself is accepted because isAfter is false for an equal date.
     */
    public static LocalDate createBirthDate(int year, int month, int day) {
        final LocalDate birthDate;
        try {
            birthDate = LocalDate.of(year, month, day);
        } catch (DateTimeException e) {
            return null;
        }

        return birthDate.isAfter(LocalDate.now()) ? null : birthDate;
    }

    public static boolean hasValidNameSymbols(String value) {
        // Null yields false rather than an exception.
        return value != null && NAME_PATTERN.matcher(value).matches();
    }

    /**
     * Only the three name fields have limits; any other field, such as EMAIL, throws
     * IllegalArgumentException.
     */
    public static int maxNameLength(ProfileEditField field) {
        return switch (field) {
            case LAST_NAME -> MAX_LAST_NAME_LENGTH;
            case FIRST_NAME -> MAX_FIRST_NAME_LENGTH;
            case MIDDLE_NAME -> MAX_MIDDLE_NAME_LENGTH;
            default -> throw new IllegalArgumentException("Поле не является частью ФИО: " + field);
        };
    }

    /**
     * Парсит email.
     *
     * <p>Перед проверкой строка нормализуется: удаляются лишние пробелы
     * по краям и внутри текста.</p>
     */
    public static String parseEmail(String text) {
        String value = normalizeText(text);
        // Returns the normalized text only when EmailValidator.validate accepts it, otherwise
        // null.
        return value != null && new EmailValidator().validate(value) ? value : null;
    }

    /**
     * Парсит выбранный пол
     */
    public static Gender parseGenderCallback(String callback) {
        // Comparing from the constant side lets a null callback fall through to the final null
        // instead of throwing.
        if (GENDER_MAN_CALLBACK.equals(callback)) {
            return Gender.MAN;
        }

        if (GENDER_WOMAN_CALLBACK.equals(callback)) {
            return Gender.WOMAN;
        }

        return null;
    }
}
