/*
 * Unit checks, run without the Spring context, of the domain rules the bot's jobs rely on. They
 * cover PhoneNumberFormatter masks, the option bit mask and e-mail handling of ClientPersonalData,
 * the ClientUpdate that ClientUpdateBuilder makes from an edited and a stored record, and Card
 * activity. Every record comes from the personalData helper, so the checks differ only in the
 * e-mail and option mask they pass. The DAO round trip converts a domain record to its stored form
 * and back, and expects options, e-mail, birthday and gender to come back equal.
 */
package su.obvaza.max;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

import su.obvaza.max.common.util.PhoneNumberFormatter;
import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.domain.type.CardStatus;
import su.obvaza.max.domain.type.Email;
import su.obvaza.max.domain.type.Options;
import su.obvaza.max.external.api.cashserver.dto.ClientUpdate;
import su.obvaza.max.external.api.cashserver.util.ClientUpdateBuilder;
import su.obvaza.max.persistence.entity.ClientPersonalDataDao;

/**
 * Rules of the client data the jobs rest on: phone masks, option bits and e-mail, the cash server
 * update, and card activity.
 */
class ClientDataRulesTest {

    /**
     * Builds client 7 with fixed names, the birthday string 1990-05-17 and the 0 that the update
     * later shows as sex. A null options argument still yields a record whose options read as
     * zero.
     */
    private static ClientPersonalData personalData(String email, Integer options) {
        return ClientPersonalData.create(7L, null, "Иван", null, "Иванов", "1990-05-17", 0, null, null, email,
                Options.fromBitMask(options), 1);
    }

    @Test
    void phoneMasksDropTheDigitsTheirPrefixHoldsAndKeepAFormattedNumber() {
        // The mask's own leading 7 matches the number's first digit, so that digit is dropped and
        // the remaining ten fill the stars in order.
        assertThat(PhoneNumberFormatter.format("79001234567", "+7 (***) ***-**-**")).isEqualTo("+7 (900) 123-45-67");
        // Ten digits and a mask whose prefix is the 7 join to 79001234567. The next check gives
        // the same result for eleven digits, so a number with or without its country digit ends up
        // alike.
        assertThat(PhoneNumberFormatter.format("9001234567", "7**********")).isEqualTo("79001234567");
        assertThat(PhoneNumberFormatter.format("79001234567", "7**********")).isEqualTo("79001234567");
        // With too few digits, the three digits fill the first three stars and the leftover stars
        // stay in the output.
        assertThat(PhoneNumberFormatter.format("123", "+7 ***-**")).isEqualTo("+7 123-**");
        // A mask without stars comes back unchanged, whatever the number.
        assertThat(PhoneNumberFormatter.format("79001234567", "000")).isEqualTo("000");
    }

    @Test
    void optionBitsAndEmailSurviveTheDomainAndTheStore() {
        // 0b10111 is 23, and both the e-mail and the phone consent read as set from it.
        ClientPersonalData data = personalData("ivan@example.com", 0b10111);
        assertThat(data.getOptions()).isEqualTo(0b10111);
        assertThat(data.isConsentToSendCashDocumentByEmail()).isTrue();
        assertThat(data.isConsentToSendCashDocumentByPhone()).isTrue();
        // The two consents exclude each other: turning e-mail on turns phone off.
        assertThat(data.withConsentToSendCashDocumentByEmail(true).isConsentToSendCashDocumentByPhone()).isFalse();
        // Turning phone on gives 0b10110, so only bit 0 is cleared and every other set bit is
        // kept.
        assertThat(data.withConsentToSendCashDocumentByPhone(true).getOptions()).isEqualTo(0b10110);
        assertThat(personalData(null, null).getOptions()).isZero();

        // create drops an address it cannot accept and leaves the e-mail null. withEmail throws
        // IncorrectEmailAddress for the same kind of input, so the two paths treat a bad address
        // differently.
        assertThat(personalData("not an address", 1).getEmail()).isNull();
        assertThat(personalData("a@b", 1).getEmail()).isNull();
        assertThatThrownBy(() -> data.withEmail("ivan@")).isInstanceOf(Email.EmailError.IncorrectEmailAddress.class);
        // An address with a Cyrillic domain is accepted and kept exactly as written.
        assertThat(data.withEmail("petr@почта.рф").getEmail().address()).isEqualTo("petr@почта.рф");

        // Converts to the persistence form and back, and the asserts that follow need every
        // checked field to survive unchanged.
        ClientPersonalData restored = ClientPersonalDataDao.toDomain(ClientPersonalDataDao.fromDomain(data));
        assertThat(restored.getOptions()).isEqualTo(0b10111);
        assertThat(restored.getEmail()).isEqualTo(data.getEmail());
        assertThat(restored.getBirthDay()).isEqualTo(data.getBirthDay());
        assertThat(restored.getGender()).isEqualTo(data.getGender());
    }

    @Test
    void cashServerUpdateListsSetFieldsAndAppliesTheConsentBitsToTheStoredOptions() {
        // The edit has no e-mail and only bit 2 of the options set, while the stored record has an
        // e-mail and 0b11011.
        ClientPersonalData edited = personalData(null, 0b00100).withFirstName("Пётр");
        ClientPersonalData stored = personalData("ivan@example.com", 0b11011);

        // The edit's 0b00100 contributes bit 2 and the stored 0b11011 contributes bits 1 and 3,
        // together 0b01110.
        ClientUpdate update = ClientUpdateBuilder.from(edited, stored);

        // email is absent because the edit leaves it null, and containsExactly also checks the
        // order of the names.
        assertThat(update.updatedFields()).containsExactly("name", "lastname", "birthday", "sex", "options",
                "subscriptionadj");
        assertThat(update.client().name()).isEqualTo("Пётр");
        assertThat(update.client().birthday()).isEqualTo("1990-05-17");
        assertThat(update.client().sex()).isZero();
        // Bits 0, 2 and 4 come from the edit, bits 1 and 3 (confirmations) stay as stored.
        assertThat(update.client().options()).isEqualTo(0b01110);
    }

    @Test
    void aCardWithoutOperationsIsInactiveWhileAnUnansweredStatusIsNot() {
        // With the same number and flag, status UNKNOWN counts as active and NO_OPERATION as
        // inactive.
        assertThat(Card.create("1", CardStatus.UNKNOWN, false).isActive()).isTrue();
        assertThat(Card.create("1", CardStatus.NO_OPERATION, false).isActive()).isFalse();
    }
}
