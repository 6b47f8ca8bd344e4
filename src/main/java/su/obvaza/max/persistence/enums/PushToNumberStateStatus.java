/*
 * Status constants that PushTask and UserState each carry in their state field.
 */
package su.obvaza.max.persistence.enums;

public enum PushToNumberStateStatus {
    COMPLETED,
    CREATED,
    FAILED,
    IN_PROGRESS,
    UNKNOWN
}
