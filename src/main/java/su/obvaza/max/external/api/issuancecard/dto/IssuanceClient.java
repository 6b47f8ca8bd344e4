/*
 * Turns a client's personal data into the issuance request body. Gender becomes a numeric code,
 * the birth date becomes a Date, and the phone number is formatted with the given mask.
 */
package su.obvaza.max.external.api.issuancecard.dto;

import java.time.ZoneId;
import java.util.Date;

import su.obvaza.max.common.util.PhoneNumberFormatter;
import su.obvaza.max.domain.entity.ClientPersonalData;

public record IssuanceClient(
    String idclient,
    String name,
    Integer sex,
    Date birthday,
    String address,
    String email,
    String phonenumber,
    Integer childrencount,
    Integer options,
    String lastname,
    String patronymic
) {

    public static IssuanceClient from(ClientPersonalData pd, String phoneNumber, String outMask) {
        // MAN maps to 0 and WOMAN to 1; any other gender leaves sex null.
        var sex = switch (pd.getGender()) {
            case MAN -> 0;
            case WOMAN -> 1;
            default -> null;
        };
        // Noon in the system zone leaves a 12-hour margin on each side before the calendar day
        // changes.
        var birthday = pd.getBirthDay() == null ? null : Date.from(pd.getBirthDay()
            .atTime(12, 0)
            .atZone(ZoneId.systemDefault())
            .toInstant()
        );

        // Id, address, email, children count and options stay null.
        return new IssuanceClient(
            null,
            pd.getFirstName(),
            sex,
            birthday,
            null,
            null,
            PhoneNumberFormatter.format(phoneNumber, outMask),
            null,
            null,
            pd.getLastName(),
            pd.getMiddleName()
        );
    }
}
