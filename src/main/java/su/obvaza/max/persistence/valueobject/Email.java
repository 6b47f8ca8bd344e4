/*
 * Wraps an email address string in a single-field record.
 */
package su.obvaza.max.persistence.valueobject;

public record Email(String address) {}
