/*
 * Record of an applied migration, holding its version string and the time MigrationRunner ran it.
 */
package su.obvaza.max.persistence.migration;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;

import org.springframework.data.mongodb.core.mapping.Document;

@Document
@AllArgsConstructor
public class MigrationInfo {
    private String version;
    private LocalDateTime timestamp;
}
