/*
 * Maps a document of the promotion collection, keyed by its name so names are unique, with a
 * description, an ObjectId reference to an image and a Boolean bonus flag that may be null.
 */
package su.obvaza.max.persistence.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "promotion")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class PromotionDao {
    @Id
    private String name;
    private String description;
    private ObjectId refToImage;

    private Boolean bonusPromotion;
}
