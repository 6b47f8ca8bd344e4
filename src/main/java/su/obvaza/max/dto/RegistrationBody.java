/*
 * Holds a registration message's text together with a phone number.
 */
package su.obvaza.max.dto;

public record RegistrationBody(String text, String phoneNumber) {

}
