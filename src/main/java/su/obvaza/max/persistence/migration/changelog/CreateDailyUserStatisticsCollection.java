/*
 * Ensures a collection for DailyUserStatisticsDao exists, creating it only when the database lacks
 * it.
 */
package su.obvaza.max.persistence.migration.changelog;

import org.springframework.data.mongodb.core.MongoTemplate;

import su.obvaza.max.persistence.entity.DailyUserStatisticsDao;

public final class CreateDailyUserStatisticsCollection implements Migration {
    @Override
    public String version() {
        // Once recorded in migrate_version under this key, the step is skipped on every later
        // start.
        return "dailyUserStatistics-collection-004";
    }

    @Override
    public void migrate(MongoTemplate mongoTemplate) {
        if (!mongoTemplate.collectionExists(DailyUserStatisticsDao.class)) {
            mongoTemplate.createCollection(DailyUserStatisticsDao.class);
        }
    }
}
