/*
 * Card states as the accounting service sends them, mapped onto the domain enum.
 */
package su.obvaza.max.external.api.accounting.dto;

public enum CardStatus {
  EARN_PAY, NO_OPERATION, EARN_ONLY, PAY_ONLY, UNKNOWN
}
