package su.obvaza.max.persistence.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import su.obvaza.max.domain.entity.ClientUpdateRequest;

@Document(collection = "messageQueue")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class MessageQueueDao {
    /**
     * Keyed by client id, so each client holds at most one queued request and a new save replaces
     * the old one.
     */
    @Id
    private Long idClient;
    private ClientPersonalDataDao clientPersonalData;
    private String revision;

    /**
     * Personal data must be present both ways; the ClientPersonalDataDao mapping reads its id
     * first and throws NullPointerException on null.
     */
    public static MessageQueueDao fromDomain(ClientUpdateRequest request) {
        return new MessageQueueDao(
                request.getClientId(),
                ClientPersonalDataDao.fromDomain(request.getClientPersonalData()),
                request.getRevision()
        );
    }

    public ClientUpdateRequest toDomain() {
        return ClientUpdateRequest.restore(idClient,
                ClientPersonalDataDao.toDomain(clientPersonalData),
                revision);
    }
}
