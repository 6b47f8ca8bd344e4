package su.obvaza.max.profile.types;

/**
 * Шаг ввода даты рождения.
 */
public enum BirthDateStep {
    YEAR,
    MONTH,
    DAY;

    /**
     * Возвращает следующий шаг ввода даты рождения.
     *
     * @return следующий шаг ввода даты или {@code null},
     *         если текущий шаг последний ({@link #DAY})
     */
    public BirthDateStep next() {
        // A null result marks the end of date entry, so callers must stop advancing after DAY.
        return switch (this) {
            case YEAR -> MONTH;
            case MONTH -> DAY;
            case DAY -> null;
        };
    }
}
