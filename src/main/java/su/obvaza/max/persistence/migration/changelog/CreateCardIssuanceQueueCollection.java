/*
 * Ensures the collection for CardIssuanceQueueDao exists, calling createCollection only after
 * collectionExists reports it missing.
 */
package su.obvaza.max.persistence.migration.changelog;

import org.springframework.data.mongodb.core.MongoTemplate;

import su.obvaza.max.persistence.entity.CardIssuanceQueueDao;

public final class CreateCardIssuanceQueueCollection implements Migration {
    @Override
    public String version() {
        // Whole-string sorting places this after bonusesUser-collection-009; the 010 suffix has no
        // effect on the order.
        return "cardIssuanceQueue-collection-010";
    }

    @Override
    public void migrate(MongoTemplate mongoTemplate) {
        if (!mongoTemplate.collectionExists(CardIssuanceQueueDao.class)) {
            mongoTemplate.createCollection(CardIssuanceQueueDao.class);
        }
    }
}
