package su.obvaza.max.persistence.enums;

/**
 * NO_ADVERTISING means none; the other three choose when advertising is active.
 */
public enum AdvertisingType {
    NO_ADVERTISING,     // Без рекламы

    ALWAYS_ACTIVE,      // Всегда
    PERIOD_ACTIVE,      // Период
    SELECT_DAYS         // Отдельные дни
}
