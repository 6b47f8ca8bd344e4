/*
 * Creates the ClientLocaleDao collection if it is missing; an existing collection and its data are
 * not touched.
 */
package su.obvaza.max.persistence.migration.changelog;

import org.springframework.data.mongodb.core.MongoTemplate;

import su.obvaza.max.persistence.entity.ClientLocaleDao;

public final class CreateClientLocaleCollection implements Migration {
    @Override
    public String version() {
        // Sorting compares capital L with P, so this runs before
        // clientPersonalData-collection-003.
        return "clientLocale-collection-007";
    }

    @Override
    public void migrate(MongoTemplate mongoTemplate) {
        if (!mongoTemplate.collectionExists(ClientLocaleDao.class)) {
            mongoTemplate.createCollection(ClientLocaleDao.class);
        }
    }
}
