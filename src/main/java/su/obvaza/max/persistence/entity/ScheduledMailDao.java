package su.obvaza.max.persistence.entity;

import java.time.LocalDateTime;

import lombok.Getter;

@Getter
public class ScheduledMailDao extends MailDao {
    private final String cron;
    // date to start the task; if not set,
    // the current date is used
    private final LocalDateTime startTime;
    private final LocalDateTime endTime;

    public ScheduledMailDao(String promotionName, String[] targetPhones, String cron, LocalDateTime startTime, LocalDateTime endTime, Integer gender) {
        super(promotionName, targetPhones, gender);
        this.cron = cron;
        // The default is taken once, when the object is built, not when the task first runs, so a
        // mail built long before scheduling starts in the past.
        this.startTime = startTime == null? LocalDateTime.now() : startTime;
        this.endTime = endTime;
    }
}
