package su.obvaza.max.profile;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.domain.entity.ClientUpdateRequest;
import su.obvaza.max.usecase.port.ClientUpdateQueuePort;

/**
 * Обработчик обновлений данных клиента.
 */
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public final class ClientUpdateQueueHandler {

  ClientUpdateQueuePort clientUpdateQueuePort;

  /**
   * Ставит в очередь запрос на обновление данных клиента.
   *
   * @param clientId           идентификатор клиента
   * @param clientPersonalData обновленные данные клиента
   */
  public void enqueue(Long clientId, ClientPersonalData clientPersonalData) {
    // Only builds the request and stores it through the port. No argument is checked here, so
    // nulls go straight to ClientUpdateRequest.create.
    clientUpdateQueuePort.save(ClientUpdateRequest.create(clientId, clientPersonalData));
  }
}
