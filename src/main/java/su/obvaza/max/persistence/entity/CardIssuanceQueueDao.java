package su.obvaza.max.persistence.entity;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import su.obvaza.max.domain.entity.CardIssuanceRequest;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.domain.type.Gender;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Document(collection = "cardIssuanceQueue")
public class CardIssuanceQueueDao {

    /**
     * Client id is the document id, so saving a request for a client who is already queued
     * replaces that client's entry.
     */
    @Id
    private Long clientId;
    private String firstName;
    private String middleName;
    private String lastName;
    private LocalDate birthDay;
    private Gender gender;
    private String phoneNumber;
    private boolean cardCreated;
    private boolean issueToExistingClient;
    private int attempts;
    private String lastError;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;

    public static CardIssuanceQueueDao fromDomain(CardIssuanceRequest request) {
        ClientPersonalData personalData = request.getClientPersonalData();
        // One timestamp is used for both createdAt and updatedAt, so a new entry has equal values.
        LocalDateTime now = LocalDateTime.now();
        return new CardIssuanceQueueDao(
                request.getClientId(),
                personalData.getFirstName(),
                personalData.getMiddleName(),
                personalData.getLastName(),
                personalData.getBirthDay(),
                personalData.getGender(),
                request.getPhoneNumber(),
                request.isCardCreated(),
                request.isIssueToExistingClient(),
                0,
                null,
                now,
                now
        );
    }

    /**
     * Rebuilds personal data with only names, birth day and gender code; every other personal data
     * field is null.
     */
    public CardIssuanceRequest toDomain() {
        return CardIssuanceRequest.create(
                clientId,
                ClientPersonalData.create(
                        null,
                        null,
                        firstName,
                        middleName,
                        lastName,
                        birthDay == null ? null : birthDay.toString(),
                        toGenderCode(gender),
                        null,
                        null,
                        null,
                        null,
                        null
                ),
                phoneNumber,
                cardCreated,
                issueToExistingClient
        );
    }

    /**
     * WOMAN maps to 1 and MAN to 0; any other value, null included, maps to null.
     */
    private static Integer toGenderCode(Gender gender) {
        if (gender == Gender.WOMAN) {
            return 1;
        }
        if (gender == Gender.MAN) {
            return 0;
        }
        return null;
    }
}
