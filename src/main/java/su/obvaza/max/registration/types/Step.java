package su.obvaza.max.registration.types;

public enum Step {
    CONTACT,
    LAST_NAME,
    FIRST_NAME,
    MIDDLE_NAME,
    GENDER,
    BIRTH_YEAR,
    BIRTH_MONTH,
    BIRTH_DAY;

    /**
     * Получить следующий шаг в цепочке регистрации.
     *
     * @return следующий шаг или null если это последний шаг (BIRTH_DAY)
     */
    public Step next() {
        // Order here differs from nothing else and must be kept by hand when adding a constant.
        // BIRTH_DAY yields null, so callers must check before advancing.
        return switch (this) {
            case CONTACT -> LAST_NAME;
            case LAST_NAME -> FIRST_NAME;
            case FIRST_NAME -> MIDDLE_NAME;
            case MIDDLE_NAME -> GENDER;
            case GENDER -> BIRTH_YEAR;
            case BIRTH_YEAR -> BIRTH_MONTH;
            case BIRTH_MONTH -> BIRTH_DAY;
            case BIRTH_DAY -> null;
        };
    }
}
