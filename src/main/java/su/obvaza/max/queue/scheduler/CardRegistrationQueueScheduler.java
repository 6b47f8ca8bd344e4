package su.obvaza.max.queue.scheduler;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.domain.entity.CardIssuanceRequest;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.usecase.ClientPersonalDataUpdaterUseCase;
import su.obvaza.max.usecase.CreateCardUseCase;
import su.obvaza.max.usecase.ExtractCardByClientUseCase;
import su.obvaza.max.usecase.GetClientWithCardUseCase;
import su.obvaza.max.usecase.WelcomeBonusesAccrualUseCase;
import su.obvaza.max.usecase.port.CardDetectorPort;
import su.obvaza.max.usecase.port.CardIssuanceQueuePort;
import su.obvaza.max.usecase.port.SendMainMenuPort;

/**
 * Планировщик повторной обработки очереди выпуска карт.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class CardRegistrationQueueScheduler {

    private final CardIssuanceQueuePort cardIssuanceQueuePort;
    private final CreateCardUseCase createCardUseCase;
    private final ClientPersonalDataUpdaterUseCase clientPersonalDataUpdaterUseCase;
    private final ExtractCardByClientUseCase extractCardByClientUseCase;
    private final GetClientWithCardUseCase getClientWithCardUseCase;
    private final WelcomeBonusesAccrualUseCase welcomeBonusesAccrualUseCase;
    private final SendMainMenuPort sendMainMenuPort;

    /**
     * Периодически повторяет обработку очереди
     */
    @Scheduled(fixedRateString = "${max.bot.issuance.card.queue.fixed.rate:60000}")
    public void retryQueuedCardIssuance() {
        int completed = retryQueued();
        if (completed > 0) {
            log.info("Completed {} queued card issuance requests", completed);
        }
    }

    /**
     * Обрабатывает все ожидающие запросы на выпуск карты.
     *
     * @return Количество успешно обработанных запросов.
     */
    public int retryQueued() {
        int completed = 0;
        // Each request is handled on its own, so one caught failure does not stop the rest of the
        // pass. Only the four checked errors below are caught, and any other exception ends the
        // whole pass.
        for (CardIssuanceRequest request : cardIssuanceQueuePort.findAll()) {
            try {
                boolean welcomeBonusAccrued = createAndBindCard(request);
                // The request leaves the queue only after the card is bound and bonuses are
                // handled. It is removed before the menu is sent, so a menu failure cannot trigger
                // a second issuance on the next run.
                cardIssuanceQueuePort.delete(request.getClientId());
                sendMainMenuPort.sendMainMenu(request.getClientId(), welcomeBonusAccrued);
                completed++;
            } catch (CreateCardUseCase.CreateCardError
                    | ClientPersonalDataUpdaterUseCase.UpdatePersonalDataError
                    | CardDetectorPort.CardDetectorError
                    | ExtractCardByClientUseCase.ExtractCardError error) {
                // A failed request is marked, not deleted, and keeps its card-created flag for the
                // next attempt.
                cardIssuanceQueuePort.markFailed(request.getClientId(), error.getMessage());
            }
        }
        return completed;
    }

    /**
     * Создает карту, если она еще не создана, и обновляет данные клиента.
     *
     * @param request Запрос на выпуск карты.
     * @return {@code true} если приветственные бонусы были зачислены, иначе {@code false}.
     * @throws CreateCardUseCase.CreateCardError Если карту не удалось создать.
     * @throws ClientPersonalDataUpdaterUseCase.UpdatePersonalDataError Если не удалось обновить данные
     *                                                                    клиента.
     * @throws CardDetectorPort.CardDetectorError Если карта не активна.
     * @throws ExtractCardByClientUseCase.ExtractCardError Если произошла ошибка при извлечении карты.
     */
    private boolean createAndBindCard(CardIssuanceRequest request)
            throws CreateCardUseCase.CreateCardError,
            ClientPersonalDataUpdaterUseCase.UpdatePersonalDataError,
            CardDetectorPort.CardDetectorError,
            ExtractCardByClientUseCase.ExtractCardError {
        // The card-created flag makes the retry idempotent. Once creation succeeds, a later
        // failure in updateClientData must not create a second card on the next pass.
        if (!request.isCardCreated()) {
            createCardUseCase.execute(
                    request.getClientPersonalData(),
                    request.getPhoneNumber(),
                    request.isIssueToExistingClient()
            );
            // This is recorded at once, before any step that can still throw.
            cardIssuanceQueuePort.markCardCreated(request.getClientId());
        }
        return updateClientData(request);
    }

    /**
     * Обновляет данные клиента и привязывает карту.
     *
     * @param request Запрос на выпуск карты.
     * @return {@code true} если приветственные бонусы были зачислены, иначе {@code false}.
     * @throws ClientPersonalDataUpdaterUseCase.UpdatePersonalDataError Если не удалось обновить данные
     *                                                                    клиента.
     * @throws CardDetectorPort.CardDetectorError Если карта не активна.
     * @throws ExtractCardByClientUseCase.ExtractCardError Если произошла ошибка при извлечении карты.
     */
    private boolean updateClientData(CardIssuanceRequest request)
            throws ClientPersonalDataUpdaterUseCase.UpdatePersonalDataError,
            CardDetectorPort.CardDetectorError,
            ExtractCardByClientUseCase.ExtractCardError {
        // The client is built from the request's data rather than loaded.
        Client client = Client.create(request.getClientId(), request.getPhoneNumber(), null);
        clientPersonalDataUpdaterUseCase.execute(
                client,
                request.getPhoneNumber()
        );
        Card card = extractCardByClientUseCase.execute(client);
        // An inactive card raises an error, so the request stays queued for a later attempt. The
        // card itself is not recreated.
        if (!card.isActive()) {
            throw new CardDetectorPort.CardDetectorError.CardNotActiveException();
        }
        getClientWithCardUseCase.execute(
                request.getClientId(),
                request.getPhoneNumber(),
                card
        );
        // Bonuses are accrued last, only for an active card already bound to the client. The
        // result decides the menu variant sent to the client.
        return welcomeBonusesAccrualUseCase.execute(card.getNumber());
    }
}
