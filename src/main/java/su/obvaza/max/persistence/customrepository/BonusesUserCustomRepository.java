/*
 * Runs a MongoDB query that fetches just the card of one client document by id, for callers that
 * need only the card and not the full client.
 */
package su.obvaza.max.persistence.customrepository;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

import su.obvaza.max.persistence.entity.BonusesUserDao;
import su.obvaza.max.persistence.valueobject.CardDao;

@RequiredArgsConstructor
public final class BonusesUserCustomRepository {

    private final MongoTemplate mongoTemplate;


    public Optional<CardDao> findCardByClientId(Long clientId) {

        Query query = new Query();
        query.addCriteria(Criteria.where("_id").is(clientId));
        // The projection loads only the card and the id, so every other field of the returned
        // document is null, which is harmless because only getCard is read.
        query.fields()
                .include("card");

        // findOne yields null when no document matches, and map returns empty when the card is
        // null, so both cases become an empty Optional.
        return Optional.ofNullable(mongoTemplate.findOne(query, BonusesUserDao.class))
                .map(BonusesUserDao::getCard);
    }

}
