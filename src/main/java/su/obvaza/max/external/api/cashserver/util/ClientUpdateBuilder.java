/*
 * Builds a partial cash-server client update from edited personal data. Only supplied values are
 * copied, each with its field name recorded, and the consent flags are merged into the stored
 * options mask.
 */
package su.obvaza.max.external.api.cashserver.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.experimental.UtilityClass;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.external.api.cashserver.dto.Client;
import su.obvaza.max.external.api.cashserver.dto.ClientUpdate;

@UtilityClass
public class ClientUpdateBuilder {

    /**
     * Non-null fields of source are copied and listed. options is always listed; it starts from
     * the stored options and applies the consent bits from source.
     */
    public ClientUpdate from(ClientPersonalData source, ClientPersonalData stored) {
        // Field names go in a fixed order: the supplied ones among name, lastname, patronymic,
        // birthday, email and sex, then options, then subscriptionadj if present.
        List<String> updatedFields = new ArrayList<>();

        String name = null;
        String lastname = null;
        String patronymic = null;
        Integer sex = null;
        String birthday = null;
        String email = null;

        if (source.getFirstName() != null) {
            name = source.getFirstName();
            updatedFields.add("name");
        }
        if (source.getLastName() != null) {
            lastname = source.getLastName();
            updatedFields.add("lastname");
        }
        if (source.getMiddleName() != null) {
            patronymic = source.getMiddleName();
            updatedFields.add("patronymic");
        }
        if (source.getBirthDay() != null) {
            birthday = source.getBirthDay().toString();
            updatedFields.add("birthday");
        }
        if (source.getEmail() != null) {
            email = source.getEmail().address();
            updatedFields.add("email");
        }
        // A gender other than MAN or WOMAN yields a null sex, yet sex is still listed among the
        // updated fields.
        if (source.getGender() != null) {
            sex = switch (source.getGender()) {
                case MAN -> 0;
                case WOMAN -> 1;
                default -> null;
            };
            updatedFields.add("sex");
        }

        // Bits other than 0, 2 and 4 keep their values from stored.
        int options = stored.getOptions();
        // Example: stored options 22, with e-mail consent true, phone consent false and print
        // consent null, gives 22 | 1 = 23, then 23 & ~4 = 19; bit 4 stays, so 19 is sent.
        options = changeBit(options, 0, source.isConsentToSendCashDocumentByEmail());
        options = changeBit(options, 2, source.isConsentToSendCashDocumentByPhone());
        options = changeBit(options, 4, source.isConsentToAlwaysPrintCashDocument());

        updatedFields.add("options");

        var subscriptionAdj = source.getSubscriptionAdj();

        if (subscriptionAdj != null) {
            updatedFields.add("subscriptionadj");
        }
        // Client id, address, phone number and children count are always null here and never
        // listed.
        return new ClientUpdate(new Client(null, name, lastname, patronymic, sex, birthday, null, email, null, null, options, subscriptionAdj), updatedFields);
    }

    /**
     * A null flag leaves the bit unchanged, true sets it and false clears it; position must lie in
     * 0..31 to address a bit of the int.
     */
    private static int changeBit(int flags, int position, Boolean setBit) {
        if (Objects.isNull(setBit)) {
            return flags;
        }

        if (setBit) {
            return flags | (1 << position);
        }

        return flags & ~(1 << position);
    }
}
