/*
 * Maps a document of the clientLocale collection that stores a language per client id.
 */
package su.obvaza.max.persistence.entity;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * FieldDefaults makes both fields private, with access through the generated getters and setters.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Document(collection = "clientLocale")
public class ClientLocaleDao {

    @Id
    Long id;
    String language;
}
