package su.obvaza.max.queue.scheduler;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import su.obvaza.max.domain.entity.ClientUpdateRequest;
import su.obvaza.max.usecase.UpdateCsClientUseCase;
import su.obvaza.max.usecase.port.ClientUpdateQueuePort;

/**
 * Планировщик повторной обработки очереди обновления клиентов в CS.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public final class ClientUpdateQueueScheduler {

    private final ClientUpdateQueuePort clientUpdateQueuePort;
    private final UpdateCsClientUseCase updateCsClientUseCase;

    /**
     * Периодически повторяет обработку очереди обновления данных клиента
     */
    @Scheduled(fixedRateString = "${max.bot.cs.client.update.queue.fixed.rate:10000}")
    public void retryQueuedClientUpdate() {
        // Runs every 10000 ms unless the property overrides it.
        int completed = retryQueued();
        if (completed > 0) {
            log.info("Completed {} queued client update requests", completed);
        }
    }

    /**
     * Повторно обрабатывает все ожидающие запросы на обновление клиента в системе CS.
     *
     * @return количество успешно обработанных запросов
     */
    public int retryQueued() {
        int completed = 0;
        for (ClientUpdateRequest request : clientUpdateQueuePort.findAll()) {
            try {
                updateCsClientUseCase.execute(request.getClientPersonalData());
                // Counted as completed even when the request changed and stays queued.
                removeFromQueue(request);
                completed++;
            } catch (UpdateCsClientUseCase.UpdateCsClientError e) {
                // The request is not removed, so it is retried on the next run. Only
                // UpdateCsClientError is caught, and anything else ends the pass.
                log.error("Не удалось обновить клиента {}: {}", request.getClientId(), e.getMessage());
            }
        }
        return completed;
    }

    /**
     * Удаляет запрос из очереди, если он не изменился во время отправки.
     */
    private void removeFromQueue(ClientUpdateRequest request) {
        // delete returns false when the stored request changed during sending. In that case it is
        // left in the queue so the newer data is sent on the next run.
        if (!clientUpdateQueuePort.delete(request)) {
            log.info("Запрос на обновление клиента {} изменился во время отправки, будет отправлен повторно",
                    request.getClientId());
        }
    }
}
