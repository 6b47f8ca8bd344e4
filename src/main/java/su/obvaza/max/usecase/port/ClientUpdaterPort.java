/*
 * Saves a Client entity, returning nothing and declaring no checked errors.
 */
package su.obvaza.max.usecase.port;

import su.obvaza.max.domain.entity.Client;

public interface ClientUpdaterPort {
    void save(Client client);
}
