/*
 * Adds a final sending time, set only by the constructor, to the promotion, target phones and
 * gender kept by MailDao.
 */
package su.obvaza.max.persistence.entity;

import java.time.LocalDateTime;

import lombok.Getter;

@Getter
public class DelayedMailDao extends MailDao {

    private final LocalDateTime sendingDate;

    public DelayedMailDao(String promotionName, String[] targetPhones, LocalDateTime sendingDate, Integer gender) {
        super(promotionName, targetPhones, gender);
        this.sendingDate = sendingDate;
    }
}
