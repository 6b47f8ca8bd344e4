package su.obvaza.max.registration.types;

/**
 * Типобезопасные имена полей.
 */
public enum FieldName {
    LAST_NAME,
    FIRST_NAME,
    MIDDLE_NAME;

    /**
     * Преобразовать FieldName в Step.
     *
     * @return соответствующий Step
     */
    public Step toStep() {
        // Needs a Step with the same name; renaming either side throws IllegalArgumentException
        // here.
        return Step.valueOf(this.name());
    }
}
