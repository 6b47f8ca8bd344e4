package su.obvaza.max.registration.util;

import java.time.DateTimeException;
import java.time.LocalDate;

import lombok.experimental.UtilityClass;

/**
 * Утилиты для работы с данными регистрации:
 * нормализация и валидация входных данных.
 */
@UtilityClass
public class RegistrationUtil {
    /**
     * Мужской пол.
     */
    private static final int MALE = 0;

    /**
     * Женский пол.
     */
    private static final int FEMALE = 1;

    /**
     * Нормализует текст: trim + замена множественных пробелов на одиночные.
     *
     * @param text исходный текст
     * @return нормализованный текст или null если входной текст пустой/null
     */
    public static String normalizeText(final String text) {
        // Empty and whitespace-only input both give null, the same as missing input.
        if (text == null || text.isBlank()) {
            return null;
        }

        // The pattern also collapses tabs and newlines, for example "  a \t b  " becomes "a b".
        return text
                .trim()
                .replaceAll("\\s+", " ");
    }

    /**
     * Парсит и валидирует пол из текста.
     * Принимает: "0" → MALE, "1" → FEMALE
     *
     * @param text текст с полом
     * @return MALE (0), FEMALE (1) или null
     */
    public static Integer parseGender(final String text) {
        String value = normalizeText(text);
        if (value == null) {
            return null;
        }

        // Only the exact digits "0" and "1" are accepted. Words such as "male", and the skip
        // option's value, give null.
        return switch (value.toLowerCase()) {
            case "0" -> MALE;
            case "1" -> FEMALE;
            default -> null;
        };
    }

    /**
     * Парсит целое число в заданном диапазоне.
     *
     * @param text  текст с числом
     * @param min   минимальное значение
     * @param max   максимальное значение
     * @return Integer или null если невалидный
     */
    public static Integer parseNumber(final String text, final int min, final int max) {
        String normalizedText = normalizeText(text);
        if (normalizedText == null) {
            return null;
        }

        // Both bounds are inclusive. parseInt accepts a leading "+" but rejects inner spaces, and
        // values outside int range throw, so they give null here.
        try {
            final int value = Integer.parseInt(normalizedText);
            return value >= min && value <= max
                    ? value
                    : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Парсит год рождения (1900 - текущий год).
     *
     * @param text текст с годом
     * @return Integer или null если невалидный
     */
    public static Integer parseYear(final String text) {
        // The upper bound is read from the system clock on each call, so the current year itself
        // is accepted.
        return parseNumber(text, 1900, LocalDate.now().getYear());
    }

    /**
     * Создает LocalDate для даты рождения из отдельных полей.
     * Вспомогательный метод для валидации.
     *
     * @param year  год
     * @param month месяц (1-12)
     * @param day   день (1-31)
     * @return LocalDate или null если невалидный
     */
    public static LocalDate createBirthDate(final int year, final int month, final int day) {
        try {
            // Impossible dates give null. For example, (2023, 2, 29) fails while (2024, 2, 29)
            // succeeds.
            return LocalDate.of(year, month, day);
        } catch (DateTimeException e) {
            return null;
        }
    }
}
