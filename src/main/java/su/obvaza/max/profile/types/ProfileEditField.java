package su.obvaza.max.profile.types;

/**
 * Поле профиля, доступное для редактирования
 */
public enum ProfileEditField {
    /**
     * Only the first three are name parts; other values make the name-length and name-error
     * helpers throw.
     */
    LAST_NAME,
    FIRST_NAME,
    MIDDLE_NAME,
    EMAIL,
    GENDER,
    BIRTH_DAY // единый блок для DAY, MONTH и YEAR
}
