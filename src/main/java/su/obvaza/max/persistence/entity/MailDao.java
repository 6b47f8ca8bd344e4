/*
 * Maps documents of the mail collection: a promotion name, the phones to target and a gender code.
 * The protected constructor, used by the subclasses, leaves mailId unset and keeps the passed
 * phones array itself rather than a copy.
 */
package su.obvaza.max.persistence.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "mail")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MailDao {
    @Id
    private String mailId;
    private String promotionName;
    private String[] targetPhones;
    private Integer gender;

    protected MailDao(String promotionName, String[] targetPhones, Integer gender) {
        this.promotionName = promotionName;
        this.targetPhones = targetPhones;
        this.gender = gender;
    }
}
