/*
 * Stores client update requests as message queue documents, lists all queued requests and removes
 * a processed one by client id and revision.
 */
package su.obvaza.max.persistence.adapter;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.ClientUpdateRequest;
import su.obvaza.max.persistence.entity.MessageQueueDao;
import su.obvaza.max.persistence.repository.MessageQueueRepository;
import su.obvaza.max.usecase.port.ClientUpdateQueuePort;

@RequiredArgsConstructor
public final class ClientUpdateQueuePortImpl implements ClientUpdateQueuePort {

    private final MessageQueueRepository messageQueueRepository;

    @Override
    public void save(ClientUpdateRequest clientUpdateRequest) {
        messageQueueRepository.save(MessageQueueDao.fromDomain(clientUpdateRequest));
    }

    @Override
    public List<ClientUpdateRequest> findAll() {
        List<ClientUpdateRequest> result = new ArrayList<>();
        messageQueueRepository.findAll().forEach(c -> result.add(c.toDomain()));
        return result;
    }

    @Override
    public boolean delete(ClientUpdateRequest clientUpdateRequest) {
        // Matches on both client id and revision, so an entry for the same client with a different
        // revision stays queued; the result is true only when at least one document was removed.
        long deleted = messageQueueRepository.deleteByIdClientAndRevision(clientUpdateRequest.getClientId(), clientUpdateRequest.getRevision());
        return deleted > 0;
    }
}
