/*
 * Persists card issuance requests as one queue document per client id, and tracks each entry's
 * progress through success marking, failure counting and deletion. Callers save a request, read
 * the queue with findAll, then call markCardCreated or markFailed on each entry and later delete
 * it. Progress fields live only in the stored document, so each write first loads the existing
 * entry.
 */
package su.obvaza.max.persistence.adapter;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.CardIssuanceRequest;
import su.obvaza.max.persistence.entity.CardIssuanceQueueDao;
import su.obvaza.max.persistence.repository.CardIssuanceQueueRepository;
import su.obvaza.max.usecase.port.CardIssuanceQueuePort;

@RequiredArgsConstructor
public final class CardIssuanceQueuePortImpl implements CardIssuanceQueuePort {

    private final CardIssuanceQueueRepository cardIssuanceQueueRepository;

    @Override
    public void save(CardIssuanceRequest request) {
        // fromDomain resets attempts to 0, clears lastError and stamps both timestamps with now,
        // so a re-save would wipe progress without the merge below.
        CardIssuanceQueueDao dao = CardIssuanceQueueDao.fromDomain(request);
        // Re-saving a queued client keeps its created flag, attempt count, last error and creation
        // time; only the request data and updatedAt change.
        cardIssuanceQueueRepository.findById(request.getClientId()).ifPresent(existing -> {
            dao.setCardCreated(existing.isCardCreated());
            dao.setAttempts(existing.getAttempts());
            dao.setLastError(existing.getLastError());
            dao.setCreatedAt(existing.getCreatedAt());
        });
        cardIssuanceQueueRepository.save(dao);
    }

    @Override
    public List<CardIssuanceRequest> findAll() {
        List<CardIssuanceRequest> result = new ArrayList<>();
        cardIssuanceQueueRepository.findAll().forEach(dao -> result.add(dao.toDomain()));
        return result;
    }

    @Override
    public void markCardCreated(Long clientId) {
        // A client id with no queue entry is silently ignored here and in markFailed.
        cardIssuanceQueueRepository.findById(clientId).ifPresent(dao -> {
            dao.setCardCreated(true);
            dao.setUpdatedAt(LocalDateTime.now());
            cardIssuanceQueueRepository.save(dao);
        });
    }

    @Override
    public void markFailed(Long clientId, String lastError) {
        cardIssuanceQueueRepository.findById(clientId).ifPresent(dao -> {
            // Each failure adds one, e.g. 2 becomes 3, and the new error replaces the previous
            // one.
            dao.setAttempts(dao.getAttempts() + 1);
            dao.setLastError(lastError);
            dao.setUpdatedAt(LocalDateTime.now());
            cardIssuanceQueueRepository.save(dao);
        });
    }

    @Override
    public void delete(Long clientId) {
        cardIssuanceQueueRepository.deleteById(clientId);
    }

    @Override
    public boolean isExist(Long clientId) {
        return cardIssuanceQueueRepository.existsById(clientId);
    }
}
