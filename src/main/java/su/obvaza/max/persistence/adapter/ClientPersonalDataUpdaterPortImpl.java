/*
 * Writes personal data through the repository and returns the domain view of the document as it
 * was saved.
 */
package su.obvaza.max.persistence.adapter;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.persistence.entity.ClientPersonalDataDao;
import su.obvaza.max.persistence.repository.ClientPersonalDataRepository;
import su.obvaza.max.usecase.port.ClientPersonalDataUpdaterPort;

@RequiredArgsConstructor
public class ClientPersonalDataUpdaterPortImpl implements ClientPersonalDataUpdaterPort {

    private final ClientPersonalDataRepository clientPersonalDataRepository;

    @Override
    public ClientPersonalData save(ClientPersonalData clientPersonalData) {
        // A document with the same id is replaced as a whole, so any field left unset in the
        // domain object is stored empty.
        ClientPersonalDataDao dao = clientPersonalDataRepository.save(
                ClientPersonalDataDao.fromDomain(clientPersonalData)
        );
        return ClientPersonalDataDao.toDomain(dao);
    }
}
