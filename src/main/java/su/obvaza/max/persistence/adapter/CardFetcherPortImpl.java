/*
 * Looks up a client's card through the custom repository's card-only query and converts it to the
 * domain type, returning null instead of an empty Optional when nothing is found.
 */
package su.obvaza.max.persistence.adapter;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.persistence.customrepository.BonusesUserCustomRepository;
import su.obvaza.max.persistence.valueobject.CardDao;
import su.obvaza.max.usecase.port.CardFetcherPort;

@RequiredArgsConstructor
public final class CardFetcherPortImpl implements CardFetcherPort {

    private final BonusesUserCustomRepository bonusesUserCustomRepository;


    @Override
    public Card fetchByClientId(Long clientId) {
        Optional<CardDao> result = bonusesUserCustomRepository.findCardByClientId(clientId);
        // Null results when no document has this id and also when the stored document has no card,
        // since the repository maps both cases to an empty Optional.
        return result
                .map(CardDao::toDomain)
                .orElse(null);
    }
}
