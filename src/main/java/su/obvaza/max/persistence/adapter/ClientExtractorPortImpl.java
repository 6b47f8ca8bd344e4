/*
 * Reads client documents by numeric id and exposes an existence check plus a lookup that turns the
 * stored document into a domain client.
 */
package su.obvaza.max.persistence.adapter;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.persistence.entity.BonusesUserDao;
import su.obvaza.max.persistence.repository.BonusesUserRepository;
import su.obvaza.max.usecase.port.ClientExtractorPort;

@RequiredArgsConstructor
public final class ClientExtractorPortImpl implements ClientExtractorPort {

    private final BonusesUserRepository bonusesUserRepository;


    @Override
    public boolean existsById(Long id){
        return bonusesUserRepository.existsById(id);
    }

    @Override
    public Client getClientById(Long id){
        Optional<BonusesUserDao> user = bonusesUserRepository.findById(id);
        return user
                .map(BonusesUserDao::toDomain)
                .orElse(null);
    }
}
