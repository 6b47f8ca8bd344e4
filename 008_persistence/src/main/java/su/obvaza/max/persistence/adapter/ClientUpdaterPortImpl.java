package su.obvaza.max.persistence.adapter;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.persistence.entity.BonusesUserDao;
import su.obvaza.max.persistence.repository.BonusesUserRepository;
import su.obvaza.max.usecase.port.ClientUpdaterPort;

@RequiredArgsConstructor
public final class ClientUpdaterPortImpl implements ClientUpdaterPort {

    private final BonusesUserRepository bonusesUserRepository;


    @Override
    public void save(Client client) {
        // The document is built from id, phone and card only, and save writes it whole under this
        // id.
        BonusesUserDao bonuses = BonusesUserDao.fromDomain(client);
        bonusesUserRepository.save(bonuses);
    }
}
