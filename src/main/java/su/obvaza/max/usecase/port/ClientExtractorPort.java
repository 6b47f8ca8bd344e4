/*
 * Checks whether a client exists by id, and loads a client by id.
 */
package su.obvaza.max.usecase.port;

import su.obvaza.max.domain.entity.Client;

public interface ClientExtractorPort {
    boolean existsById(Long id);

    Client getClientById(Long id);
}
