/*
 * Applies each registered Migration once, after the application reports it is ready. Migrations
 * are sorted by version string. Each one is checked against the migrate_version collection, and
 * any not yet recorded is run and then recorded with the current time.
 */
package su.obvaza.max.persistence.migration.runner;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

import su.obvaza.max.persistence.migration.MigrationInfo;
import su.obvaza.max.persistence.migration.changelog.Migration;

@RequiredArgsConstructor
public final class MigrationRunner {
    private final List<Migration> migrations;
    private final MongoTemplate mongoTemplate;

    @EventListener(ApplicationReadyEvent.class)
    public void runMigrations() {
        // Sorting is lexicographic on the full string, so promotion-collection-001 runs after
        // advertising-collection-002.
        migrations.stream()
                .sorted(Comparator.comparing(Migration::version))
                .forEach(this::execute);
    }

    private void execute(Migration migration) {
        var executed = mongoTemplate.exists(
                Query.query(Criteria.where("version").is(migration.version())),
                "migrate_version"
        );

        if(executed) {
            return;
        }

        migration.migrate(mongoTemplate);

        // The record is saved only after migrate returns. If migrate throws, nothing is saved, the
        // remaining migrations do not run, and this step runs again on the next start.
        mongoTemplate.save(
                new MigrationInfo(migration.version(), LocalDateTime.now()),
                "migrate_version"
        );
    }
}
