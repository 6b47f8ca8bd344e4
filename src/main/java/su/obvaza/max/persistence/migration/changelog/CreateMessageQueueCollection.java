/*
 * Migration that makes sure the MessageQueueDao collection exists and has no effect when it is
 * already present.
 */
package su.obvaza.max.persistence.migration.changelog;

import org.springframework.data.mongodb.core.MongoTemplate;

import su.obvaza.max.persistence.entity.MessageQueueDao;

public final class CreateMessageQueueCollection implements Migration {
    @Override
    public String version() {
        // String order places this between mail-collection-005 and promotion-collection-001,
        // whatever the suffixes say.
        return "messageQueue-collection-006";
    }

    @Override
    public void migrate(MongoTemplate mongoTemplate) {
        if (!mongoTemplate.collectionExists(MessageQueueDao.class)) {
            mongoTemplate.createCollection(MessageQueueDao.class);
        }
    }
}
