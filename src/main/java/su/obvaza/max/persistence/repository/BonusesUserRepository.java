/*
 * Spring Data repository giving paging, sorting and CRUD access to BonusesUserDao entities with
 * Long ids.
 */
package su.obvaza.max.persistence.repository;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.PagingAndSortingRepository;

import su.obvaza.max.persistence.entity.BonusesUserDao;

public interface BonusesUserRepository extends PagingAndSortingRepository<BonusesUserDao, Long>, CrudRepository<BonusesUserDao, Long> {
}
