/*
 * Gender values: MAN, WOMAN and a separate UNKNOWN constant.
 */
package su.obvaza.max.persistence.enums;

public enum Gender {
    MAN, WOMAN, UNKNOWN;
}
