/*
 * Ensures the PushTaskSavePointDao collection exists; the existence check means repeated runs
 * change nothing.
 */
package su.obvaza.max.persistence.migration.changelog;

import org.springframework.data.mongodb.core.MongoTemplate;

import su.obvaza.max.persistence.entity.PushTaskSavePointDao;

public final class CreatePushTaskSavePointCollection implements Migration {
    @Override
    public String version() {
        // Sorts after promotion-collection-001 because 'u' follows 'r' after the shared 'p'.
        return "pushTaskSavePoint-collection-008";
    }

    @Override
    public void migrate(MongoTemplate mongoTemplate) {
        if (!mongoTemplate.collectionExists(PushTaskSavePointDao.class)) {
            mongoTemplate.createCollection(PushTaskSavePointDao.class);
        }
    }
}
