/*
 * Maps one document of the dailyUserStatistics collection, keyed by a Long date value so each date
 * holds a single record of subscribed and unsubscribed counts.
 */
package su.obvaza.max.persistence.entity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "dailyUserStatistics")
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class DailyUserStatisticsDao {
    @Id
    private Long date;

    private Integer subscribed;
    private Integer unsubscribed;
}
