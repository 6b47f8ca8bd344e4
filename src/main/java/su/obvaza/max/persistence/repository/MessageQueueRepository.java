/*
 * Spring Data repository for MessageQueueDao entities with Long ids, adding one derived delete
 * query.
 */
package su.obvaza.max.persistence.repository;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.PagingAndSortingRepository;

import su.obvaza.max.persistence.entity.MessageQueueDao;

public interface MessageQueueRepository extends PagingAndSortingRepository<MessageQueueDao, Long>, CrudRepository<MessageQueueDao, Long> {

    /**
     * Derived delete matching idClient and revision; returns the number of entries removed.
     */
    long deleteByIdClientAndRevision(Long client, String revision);
}
