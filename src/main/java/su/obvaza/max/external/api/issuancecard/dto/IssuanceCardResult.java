/*
 * Holds the issuance service's reply: its success flag, status code and message.
 */
package su.obvaza.max.external.api.issuancecard.dto;

public record IssuanceCardResult(boolean success, int status, String message) { }
