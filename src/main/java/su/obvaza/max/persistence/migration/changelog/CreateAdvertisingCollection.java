/*
 * Migration that creates the collection mapped from AdvertisingDao when it does not exist yet, and
 * leaves an existing one untouched.
 */
package su.obvaza.max.persistence.migration.changelog;

import org.springframework.data.mongodb.core.MongoTemplate;

import su.obvaza.max.persistence.entity.AdvertisingDao;

public final class CreateAdvertisingCollection implements Migration {
    @Override
    public String version() {
        // Key stored in migrate_version once this step runs; renaming it makes the step run again.
        return "advertising-collection-002";
    }

    @Override
    public void migrate(MongoTemplate mongoTemplate) {
        if (!mongoTemplate.collectionExists(AdvertisingDao.class)) {
            mongoTemplate.createCollection(AdvertisingDao.class);
        }
    }
}
