package su.obvaza.max.persistence.entity;

import java.math.BigInteger;
import java.time.LocalDate;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.domain.type.Options;
import su.obvaza.max.persistence.enums.Gender;
import su.obvaza.max.persistence.valueobject.Email;

@Document(collection = "clientPersonalData")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ClientPersonalDataDao {
    @Id
    private Long id;

    private String fullName;

    private String firstName;

    private String lastName;

    private String middleName;

    private LocalDate birthDay;

    private Gender gender;

    private Integer childCount;

    private String address;

    private Email email;

    // options in Integer instead of Options, one bit per flag (bits 0..4)
    private Integer options;

    private Integer subscriptionAdj;

    /**
     * Gender is matched by enum constant name, so a domain gender whose name has no Gender
     * constant makes valueOf throw IllegalArgumentException. A null gender or null email stays
     * null, and a present email is rebuilt as a new Email from its address.
     */
    public static ClientPersonalDataDao fromDomain(ClientPersonalData clientPersonalData) {
        // builder Chain
        ClientPersonalDataDaoBuilder builder = ClientPersonalDataDao.builder();
        // A null id is just left off the builder, so the built document's id stays null.
        if (clientPersonalData.getId() != null) {
            builder.id(clientPersonalData.getId());
        }
        builder.fullName(clientPersonalData.getFullName())
                .firstName(clientPersonalData.getFirstName())
                .lastName(clientPersonalData.getLastName())
                .middleName(clientPersonalData.getMiddleName())
                .birthDay(clientPersonalData.getBirthDay())
                .gender(clientPersonalData.getGender() != null ? Gender.valueOf(clientPersonalData.getGender().name()) : null)
                .childCount(clientPersonalData.getChildCount())
                .address(clientPersonalData.getAddress())
                .email(clientPersonalData.getEmail() != null ? new Email(clientPersonalData.getEmail().address()) : null)
                .options(clientPersonalData.getOptions())
                .subscriptionAdj(clientPersonalData.getSubscriptionAdj());
        return builder.build();
    }

    public static ClientPersonalData toDomain(ClientPersonalDataDao clientPersonalDataDao) {
        // create takes the middle name before the last name, so the arguments follow that order
        // rather than the field order; the birthday becomes LocalDate's ISO yyyy-MM-dd text, or
        // null.
        return ClientPersonalData.create(clientPersonalDataDao.getId(),
                clientPersonalDataDao.getFullName(),
                clientPersonalDataDao.getFirstName(),
                clientPersonalDataDao.getMiddleName(),
                clientPersonalDataDao.getLastName(),
                clientPersonalDataDao.getBirthDay() != null?
                        clientPersonalDataDao.getBirthDay().toString() : null,
                toGender(clientPersonalDataDao.getGender()),
                clientPersonalDataDao.getChildCount(),
                clientPersonalDataDao.getAddress(),
                clientPersonalDataDao.getEmail() != null?
                        clientPersonalDataDao.getEmail().address() : null,
                extractOptions(clientPersonalDataDao),
                clientPersonalDataDao.getSubscriptionAdj());
    }

    private static Options extractOptions(ClientPersonalDataDao clientPersonalDataDao) {
        if (Objects.nonNull(clientPersonalDataDao.getOptions())) {
            BigInteger bi = BigInteger.valueOf(clientPersonalDataDao.getOptions());
            // Each of the five flags reads one bit of the stored integer; for example options 5
            // (binary 101) yields true, false, true, false, false, and bits above 4 are ignored.
            return new Options(
                    bi.testBit(0),
                    bi.testBit(1),
                    bi.testBit(2),
                    bi.testBit(3),
                    bi.testBit(4));
        }
        // A missing options value gives null rather than all-false flags.
        return null;
    }

    private static Integer toGender(Gender gender) {
        // UNKNOWN is treated like a missing gender; WOMAN maps to 1 and any other constant to 0.
        if (gender == null || gender == Gender.UNKNOWN) {
            return null;
        }
        // gender is bin value as Integer 0x00 - man 0x01 - woman
        return gender == Gender.WOMAN ? 1 : 0;
    }
}
