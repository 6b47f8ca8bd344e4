/*
 * Defines five fixed card status constants, one of them UNKNOWN.
 */
package su.obvaza.max.domain.type;

public enum CardStatus {
    EARN_PAY, NO_OPERATION, EARN_ONLY, PAY_ONLY, UNKNOWN;
}
