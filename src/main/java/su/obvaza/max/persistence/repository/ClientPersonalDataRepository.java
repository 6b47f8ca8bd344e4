/*
 * Spring Data repository giving paging, sorting and CRUD access to ClientPersonalDataDao entities
 * keyed by Long ids.
 */
package su.obvaza.max.persistence.repository;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.PagingAndSortingRepository;

import su.obvaza.max.persistence.entity.ClientPersonalDataDao;

public interface ClientPersonalDataRepository  extends PagingAndSortingRepository<ClientPersonalDataDao, Long>, CrudRepository<ClientPersonalDataDao, Long> {
}
