/*
 * Creates the BonusesUserDao collection only when it is absent, so a second run leaves the
 * database unchanged.
 */
package su.obvaza.max.persistence.migration.changelog;

import org.springframework.data.mongodb.core.MongoTemplate;

import su.obvaza.max.persistence.entity.BonusesUserDao;

public final class CreateBonusesUserCollection implements Migration {
    @Override
    public String version() {
        // Sorting compares the whole string, so this runs right after advertising-collection-002
        // despite the suffix 009.
        return "bonusesUser-collection-009";
    }

    @Override
    public void migrate(MongoTemplate mongoTemplate) {
        if (!mongoTemplate.collectionExists(BonusesUserDao.class)) {
            mongoTemplate.createCollection(BonusesUserDao.class);
        }
    }
}
