/*
 * Creates the MailDao collection when collectionExists returns false; otherwise it does nothing.
 */
package su.obvaza.max.persistence.migration.changelog;

import org.springframework.data.mongodb.core.MongoTemplate;

import su.obvaza.max.persistence.entity.MailDao;

public final class CreateMailCollection implements Migration {

    @Override
    public String version() {
        // Sorts ahead of messageQueue-collection-006 because 'a' precedes 'e' after the shared
        // 'm'.
        return "mail-collection-005";
    }

    @Override
    public void migrate(MongoTemplate mongoTemplate) {
        if (!mongoTemplate.collectionExists(MailDao.class)) {
            mongoTemplate.createCollection(MailDao.class);
        }
    }
}
