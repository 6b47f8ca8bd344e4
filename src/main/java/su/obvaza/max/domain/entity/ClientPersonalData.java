/*
 * Models a client's personal data and returns a changed copy on every update. The create factory
 * takes raw inputs (birth day as text, gender as a number, email as text, options possibly null),
 * and the hand-written private constructor converts them into typed fields. Each with method
 * instead copies the object through the Lombok toBuilder, which uses the generated all-args
 * constructor with typed values, so those conversions are not re-run. Consent options read as
 * booleans or as a packed bit mask.
 */
package su.obvaza.max.domain.entity;

import java.time.LocalDate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

import su.obvaza.max.domain.type.Email;
import su.obvaza.max.domain.type.Gender;
import su.obvaza.max.domain.type.Options;

@Builder(toBuilder = true)
@Getter
@EqualsAndHashCode
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class ClientPersonalData {

    private Long id;
    private String fullName;
    private String firstName;
    private String middleName;
    private String lastName;
    private LocalDate birthDay;
    private Gender gender;
    private Integer childCount;
    private String address;
    private Email email;
    private Options options;
    private Integer subscriptionAdj;

    private ClientPersonalData(Long id,
                               String fullName,
                               String firstName,
                               String middleName,
                               String lastName,
                               String birthDay,
                               Integer gender,
                               Integer childCount,
                               String address,
                               String email,
                               Options options,
                               Integer subscriptionAdj) {
        this.id = id;
        this.fullName = fullName;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        setBirthDay(birthDay);
        setGender(gender);
        this.childCount = childCount;
        this.address = address;
        setEmail(email);
        // A null options argument becomes all-false flags, so the option readers below can use
        // options without a null check on objects made through create.
        this.options = new Options(
                options != null && options.consentToSendCashDocumentByEmail(),
                options != null && options.emailConfirmed(),
                options != null && options.consentToSendCashDocumentByPhone(),
                options != null && options.phoneConfirmed(),
                options != null && options.consentToAlwaysPrintCashDocument()
        );
        this.subscriptionAdj = subscriptionAdj;
    }

    public static ClientPersonalData create(Long id,
                                            String fullName,
                                            String firstName,
                                            String middleName,
                                            String lastName,
                                            String birthDay,
                                            Integer gender,
                                            Integer childCount,
                                            String address,
                                            String email,
                                            Options options,
                                            Integer subscriptionAdj) {
        return new ClientPersonalData(id, fullName, firstName, middleName, lastName,
                birthDay, gender, childCount, address, email, options, subscriptionAdj);
    }

    public String getFullName() {
        // With no stored full name, builds one from the parts; otherwise splits on whitespace
        // runs, drops tokens that are exactly the text "null" and rejoins with single spaces, e.g.
        // "Ivanov null Petr" gives "Ivanov Petr". The trim removes the leading space left when the
        // stored name starts with whitespace, since split then yields an empty first token.
        return fullName == null
                ? fullName(firstName, middleName, lastName)
                : Stream.of(fullName.split("\\s+")).filter(part -> !"null".equals(part)).collect(Collectors.joining(" ")).trim();
    }

    private void setBirthDay(String birthDay) {
        // Null stays null; otherwise the text must be ISO-8601, such as "1990-05-17", or
        // LocalDate.parse throws DateTimeParseException out of create.
        if (birthDay == null) {
            this.birthDay = null;
        } else {
            this.birthDay = LocalDate.parse(birthDay);
        }
    }

    private void setGender(Integer gender) {
        // Null maps to UNKNOWN, 1 to WOMAN and every other number, such as 0 or 2, to MAN.
        if (gender == null) {
            this.gender = Gender.UNKNOWN;
        } else {
            this.gender = gender == 1 ? Gender.WOMAN : Gender.MAN;
        }
    }

    private void setEmail(String email) {
        // An address the Email type rejects is stored as null instead of failing creation.
        try {
            this.email = new Email(email);
        } catch (Email.EmailError.IncorrectEmailAddress e) {
            this.email = null;
        }
    }

    // Packs the option flags into a bit mask.
    public int getOptions() {
        // Bits are email consent 1, email confirmed 2, phone consent 4, phone confirmed 8 and
        // always print 16, e.g. email consent plus confirmed email gives 1|2 = 3;
        // Boolean.TRUE.equals counts a null flag as unset. Defining getOptions also stops Lombok
        // from generating a getter for the options field.
        int resultOptions = 0;
        resultOptions |= Boolean.TRUE.equals(options.consentToSendCashDocumentByEmail()) ? 1 : 0;
        resultOptions |= Boolean.TRUE.equals(options.emailConfirmed()) ? 2 : 0;
        resultOptions |= Boolean.TRUE.equals(options.consentToSendCashDocumentByPhone()) ? 4 : 0;
        resultOptions |= Boolean.TRUE.equals(options.phoneConfirmed()) ? 8 : 0;
        resultOptions |= Boolean.TRUE.equals(options.consentToAlwaysPrintCashDocument()) ? 16 : 0;

        return resultOptions;
    }

    public boolean isConsentToSendCashDocumentByEmail() {
        return Boolean.TRUE.equals(options.consentToSendCashDocumentByEmail());
    }

    public boolean isConsentToSendCashDocumentByPhone() {
        return Boolean.TRUE.equals(options.consentToSendCashDocumentByPhone());
    }

    public boolean isConsentToAlwaysPrintCashDocument() {
        return Boolean.TRUE.equals(options.consentToAlwaysPrintCashDocument());
    }

    public ClientPersonalData withConsentToSendCashDocumentByEmail(boolean consent) {
        // Email and phone delivery consents exclude each other: granting email consent clears
        // phone consent, while withdrawing it leaves phone consent as it was; the confirmations
        // and print consent are copied.
        Options updatedOptions = new Options(
                consent,
                options.emailConfirmed(),
                consent ? Boolean.FALSE : options.consentToSendCashDocumentByPhone(),
                options.phoneConfirmed(),
                options.consentToAlwaysPrintCashDocument()
        );
        return toBuilder()
                .options(updatedOptions)
                .build();
    }

    public ClientPersonalData withConsentToSendCashDocumentByPhone(boolean consent) {
        // Mirror of the email case: granting phone consent clears email consent.
        Options updatedOptions = new Options(
                consent ? Boolean.FALSE : options.consentToSendCashDocumentByEmail(),
                options.emailConfirmed(),
                consent,
                options.phoneConfirmed(),
                options.consentToAlwaysPrintCashDocument()
        );
        return toBuilder()
                .options(updatedOptions)
                .build();
    }

    public ClientPersonalData withConsentToAlwaysPrintCashDocument(boolean consent) {
        Options updatedOptions = new Options(
                options.consentToSendCashDocumentByEmail(),
                options.emailConfirmed(),
                options.consentToSendCashDocumentByPhone(),
                options.phoneConfirmed(),
                consent
        );
        return toBuilder()
                .options(updatedOptions)
                .build();
    }

    public boolean isSubscribedToPromotion() {
        // Only a stored value of 1 counts as subscribed; null, 0 or any other number reads as
        // false.
        return Integer.valueOf(1).equals(subscriptionAdj);
    }

    public ClientPersonalData withPromotionSubscription(boolean subscribed) {
        return toBuilder()
                .subscriptionAdj(subscribed ? 1 : 0)
                .build();
    }

    public ClientPersonalData withLastName(String lastName) {
        // The parameter shadows the field, so the full name is rebuilt from the new last name and
        // the current first and middle names; the first and middle name variants do the same for
        // their own part.
        return toBuilder()
                .lastName(lastName)
                .fullName(fullName(firstName, middleName, lastName))
                .build();
    }

    public ClientPersonalData withFirstName(String firstName) {
        return toBuilder()
                .firstName(firstName)
                .fullName(fullName(firstName, middleName, lastName))
                .build();
    }

    public ClientPersonalData withMiddleName(String middleName) {
        return toBuilder()
                .middleName(middleName)
                .fullName(fullName(firstName, middleName, lastName))
                .build();
    }

    public ClientPersonalData withEmail(String email) {
        // Unlike the constructor, this does not catch the Email error, so an address that Email
        // rejects makes the call throw.
        return toBuilder()
                .email(new Email(email))
                .build();
    }

    public ClientPersonalData withGender(Gender gender) {
        return toBuilder()
                .gender(gender)
                .build();
    }

    public ClientPersonalData withBirthDay(LocalDate birthDay) {
        return toBuilder()
                .birthDay(birthDay)
                .build();
    }

    public boolean isGenderFilled() {
        // UNKNOWN, which the constructor stores for a missing gender, counts as not filled, as
        // does null, which withGender can set.
        return gender != null && gender != Gender.UNKNOWN;
    }

    public boolean isBirthDayFilled() {
        return birthDay != null;
    }

    private static String fullName(String firstName, String middleName, String lastName) {
        // Orders parts last, first, middle and drops null or blank ones, e.g. first "Petr", middle
        // null, last "Ivanov" gives "Ivanov Petr"; all blank yields an empty string.
        return Stream.of(lastName, firstName, middleName)
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.joining(" "));
    }
}
