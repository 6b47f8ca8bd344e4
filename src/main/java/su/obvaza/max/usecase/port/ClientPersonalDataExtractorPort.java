/*
 * Loads the personal data record that belongs to the client with the given id.
 */
package su.obvaza.max.usecase.port;

import su.obvaza.max.domain.entity.ClientPersonalData;

public interface ClientPersonalDataExtractorPort {
    ClientPersonalData extractByClientId(Long clientId);
}
