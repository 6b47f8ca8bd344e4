/*
 * Creates the collection mapped from PromotionDao when collectionExists reports it absent.
 */
package su.obvaza.max.persistence.migration.changelog;

import org.springframework.data.mongodb.core.MongoTemplate;

import su.obvaza.max.persistence.entity.PromotionDao;

public final class CreatePromotionCollection implements Migration {
    @Override
    public String version() {
        // Despite the suffix 001, string sorting runs this after messageQueue-collection-006,
        // since 'p' follows 'm'.
        return "promotion-collection-001";
    }

    @Override
    public void migrate(MongoTemplate mongoTemplate) {
        if (!mongoTemplate.collectionExists(PromotionDao.class)) {
            mongoTemplate.createCollection(PromotionDao.class);
        }
    }
}
