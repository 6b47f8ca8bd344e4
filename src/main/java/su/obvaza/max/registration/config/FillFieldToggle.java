/*
 * Lists the three states a registration step's fill toggle can take.
 */
package su.obvaza.max.registration.config;

public enum FillFieldToggle {
    REQUIRED,
    OPTIONAL,
    DISABLE
}
