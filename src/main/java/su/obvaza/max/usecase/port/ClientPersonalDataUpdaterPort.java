/*
 * Saves a personal data record and returns a ClientPersonalData from the save.
 */
package su.obvaza.max.usecase.port;

import su.obvaza.max.domain.entity.ClientPersonalData;

public interface ClientPersonalDataUpdaterPort {
    ClientPersonalData save(ClientPersonalData clientPersonalData);
}
