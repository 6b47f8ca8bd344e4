/*
 * Maps a document of the advertising collection: whether a promotion is active, its type, the
 * phone numbers it targets and a mail id.
 */
package su.obvaza.max.persistence.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import su.obvaza.max.persistence.enums.AdvertisingType;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Document(collection = "advertising")
public class AdvertisingDao {
    /**
     * The promotion string is the document id, so each promotion name can occur only once.
     */
    @Id
    private String promotion;
    private Boolean active;
    private AdvertisingType type;
    private String[] targetPhones;
    private String mailId;
}
