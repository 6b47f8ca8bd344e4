/*
 * Defines three fixed gender constants, one of them UNKNOWN.
 */
package su.obvaza.max.domain.type;

public enum Gender {
    MAN, WOMAN, UNKNOWN;
}
