/*
 * Spring Data repository giving paging, sorting and CRUD operations on CardIssuanceQueueDao
 * entities keyed by Long.
 */
package su.obvaza.max.persistence.repository;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.PagingAndSortingRepository;

import su.obvaza.max.persistence.entity.CardIssuanceQueueDao;

public interface CardIssuanceQueueRepository extends PagingAndSortingRepository<CardIssuanceQueueDao, Long>, CrudRepository<CardIssuanceQueueDao, Long> {
}
