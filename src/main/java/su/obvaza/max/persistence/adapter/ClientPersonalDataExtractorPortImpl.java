/*
 * Loads a client's personal data by client id and converts the stored document to the domain type
 * for the use case layer.
 */
package su.obvaza.max.persistence.adapter;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.persistence.entity.ClientPersonalDataDao;
import su.obvaza.max.persistence.repository.ClientPersonalDataRepository;
import su.obvaza.max.usecase.port.ClientPersonalDataExtractorPort;

@RequiredArgsConstructor
public final class ClientPersonalDataExtractorPortImpl implements ClientPersonalDataExtractorPort {

    private final ClientPersonalDataRepository clientPersonalDataRepository;


    @Override
    public ClientPersonalData extractByClientId(Long clientId) {
        Optional<ClientPersonalDataDao> result = clientPersonalDataRepository.findById(clientId);
        // A missing document gives null rather than an exception or an empty Optional, so callers
        // must check the result.
        return result
                .map(ClientPersonalDataDao::toDomain)
                .orElse(null);
    }
}
