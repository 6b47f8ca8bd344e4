/*
 * Pairs a client id and personal data with a revision string. create stamps a fresh random UUID as
 * the revision, while restore keeps one it is given. Since equality includes the revision, two
 * requests created from the same data are unequal.
 */
package su.obvaza.max.domain.entity;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class ClientUpdateRequest {

    private final Long clientId;
    private final ClientPersonalData clientPersonalData;
    private final String revision;

    public static ClientUpdateRequest create(
            Long clientId,
            ClientPersonalData clientPersonalData
    ) {
        return new ClientUpdateRequest(clientId, clientPersonalData, UUID.randomUUID().toString());
    }

    public static ClientUpdateRequest restore(
            Long clientId,
            ClientPersonalData clientPersonalData,
            String revision
    ) {
        return new ClientUpdateRequest(clientId, clientPersonalData, revision);
    }
}
