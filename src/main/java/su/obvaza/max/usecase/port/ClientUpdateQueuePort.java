/*
 * A queue of client update requests: save one, list all, or delete one, where delete returns a
 * boolean.
 */
package su.obvaza.max.usecase.port;

import java.util.List;

import su.obvaza.max.domain.entity.ClientUpdateRequest;

public interface ClientUpdateQueuePort {
    void save(ClientUpdateRequest req);
    List<ClientUpdateRequest> findAll();
    boolean delete(ClientUpdateRequest req);
}
