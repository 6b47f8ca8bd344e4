package su.obvaza.max.usecase.port;

import java.util.List;

import su.obvaza.max.domain.entity.CardIssuanceRequest;

/**
 * Requests are keyed by client id. Marking, deleting and the existence check take only the
 * clientId, not the request.
 */
public interface CardIssuanceQueuePort {
    // Сохранить запрос на выпуск карты
    void save(CardIssuanceRequest request);
    
    // Получить все запросы из очереди
    List<CardIssuanceRequest> findAll();
    
    // Маркировать что карта выпущена по запросу
    void markCardCreated(Long clientId);
    
    // Маркировать неудачу выпуска карты
    void markFailed(Long clientId, String errorMessage);
    
    // Удалить запрос из очереди
    void delete(Long clientId);
    
    // Проверить есть ли запрос в очереди
    boolean isExist(Long clientId);
}
