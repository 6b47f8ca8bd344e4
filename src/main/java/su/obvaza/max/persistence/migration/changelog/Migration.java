/*
 * Contract for one schema step: a version key that identifies it, plus the work it applies.
 */
package su.obvaza.max.persistence.migration.changelog;

import org.springframework.data.mongodb.core.MongoTemplate;

public interface Migration {
    String version();
    void migrate(MongoTemplate mongoTemplate);
}
