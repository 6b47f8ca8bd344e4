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
        // Id, phone and card come from the client; a stored document keeps its other fields (names,
        // contact data, locale and flags).
        BonusesUserDao bonuses = BonusesUserDao.fromDomain(client);
        BonusesUserDao stored = bonusesUserRepository.findById(client.getId()).orElse(bonuses);
        stored.setPhoneNumber(bonuses.getPhoneNumber());
        stored.setCard(bonuses.getCard());
        bonusesUserRepository.save(stored);
    }
}
