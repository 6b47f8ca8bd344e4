/*
 * Migration that creates the collection mapped from ClientPersonalDataDao and skips the work when
 * that collection already exists.
 */
package su.obvaza.max.persistence.migration.changelog;

import org.springframework.data.mongodb.core.MongoTemplate;

import su.obvaza.max.persistence.entity.ClientPersonalDataDao;

public final class CreateClientPersonalDataCollection implements Migration {
    @Override
    public String version() {
        // This string is both the sort key in MigrationRunner and the value recorded once the step
        // finishes.
        return "clientPersonalData-collection-003";
    }

    @Override
    public void migrate(MongoTemplate mongoTemplate) {
        if (!mongoTemplate.collectionExists(ClientPersonalDataDao.class)) {
            mongoTemplate.createCollection(ClientPersonalDataDao.class);
        }
    }
}
