/*
 * Holds per-chat registration state: the current step, starting at CONTACT, and the answers
 * collected so far. Lombok @Data generates the accessors.
 */
package su.obvaza.max.registration.types;

import lombok.Data;

import su.obvaza.max.session.DialogDraft;

@Data
public class RegistrationDraft implements DialogDraft {
    private Step step = Step.CONTACT;

    private String phoneNumber;
    private String lastName;
    private String firstName;
    private String middleName;

    private Integer gender;
    private Integer birthYear;
    private Integer birthMonth;
}
