/*
 * Maps a document of the pushTaskSavePoint collection that pairs a string id with a date and a
 * PushTask.
 */
package su.obvaza.max.persistence.entity;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import su.obvaza.max.persistence.valueobject.PushTask;

@Document(collection = "pushTaskSavePoint")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PushTaskSavePointDao {
    @Id
    private String id;
    private LocalDate date;
    private PushTask task;

    @SuppressWarnings("unused")
    private PushTask getTask() {
        return task;
    }
}
