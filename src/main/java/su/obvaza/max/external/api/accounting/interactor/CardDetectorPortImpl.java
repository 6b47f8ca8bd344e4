/*
 * Resolves a client's bonus card by chaining three remote lookups: the client id by phone number,
 * the client's cards through CsService, then the accounting record for the first card's number.
 * findCard takes the card number and blocked flag from the CsService card and the status from the
 * accounting record. findCardByNumber reads only the accounting record, for balances. Both go
 * through getCardByNumber, which turns a failed or bodiless reply into a record of nulls, so only
 * transport failures surface from it as errors.
 */
package su.obvaza.max.external.api.accounting.interactor;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Response;

import su.obvaza.max.domain.entity.CachedCard;
import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.domain.type.CardStatus;
import su.obvaza.max.external.api.accounting.AccountingService;
import su.obvaza.max.external.api.accounting.dto.CardExtended;
import su.obvaza.max.external.api.accounting.dto.ExpiringBonus;
import su.obvaza.max.external.api.cashserver.CsService;
import su.obvaza.max.usecase.port.CardDetectorPort;
import su.obvaza.max.usecase.port.ClientDetectorPort;

@RequiredArgsConstructor
public final class CardDetectorPortImpl implements CardDetectorPort {

  private final AccountingService accountingService;
  private final ClientDetectorPort clientDetectorPort;
  private final CsService csService;
  /**
   * Passed unchanged as query values on every card lookup; a null leaves that parameter off the
   * request.
   */
  private final Boolean withExpiringBalance;
  private final Integer daysFromNowToCountExpiring;

  @Override
  public Card findCard(Client client) throws CardDetectorError {
    try {
      String clientId = clientDetectorPort.findClientIdByPhoneNumber(client.getPhoneNumber());
      su.obvaza.max.external.api.cashserver.dto.Card bonusCardFromCs = getCardFromCs(clientId);

      CardExtended bonusCardFromAcc = getCardByNumber(bonusCardFromCs.number());

      CardStatus status;
      // A failed accounting reply arrives as a record with a null status and so takes the else
      // branch, giving UNKNOWN.
      if (bonusCardFromAcc != null && bonusCardFromAcc.status() != null) {
        status = switch (bonusCardFromAcc.status()) {
          case EARN_PAY -> CardStatus.EARN_PAY;
          case NO_OPERATION -> CardStatus.NO_OPERATION;
          case EARN_ONLY -> CardStatus.EARN_ONLY;
          case PAY_ONLY -> CardStatus.PAY_ONLY;
          // Reached by the accounting UNKNOWN value, the only constant not listed above.
          default -> CardStatus.UNKNOWN;
        };
      } else {
        status = CardStatus.UNKNOWN;
      }

      // The card counts as blocked only when the flag is exactly 1; null or any other value means
      // not blocked.
      return Card.create(bonusCardFromCs.number(),
                         status,
                         bonusCardFromCs.blocked() != null && bonusCardFromCs.blocked() == 1);

    } catch (ClientDetectorPort.ClientDetectorError | IOException e) {
      // Client lookup and transport errors become CardNotFoundOnServerException; a
      // CalculateCardBalanceException from the accounting call is not caught here and propagates
      // as thrown.
      throw new CardDetectorError.CardNotFoundOnServerException();
    }
  }

  private su.obvaza.max.external.api.cashserver.dto.Card getCardFromCs(String clientId) throws IOException,
                                                                                             CardDetectorError.CardNotFoundOnServerException {
    Response<List<su.obvaza.max.external.api.cashserver.dto.Card>> response =
        csService.getCardsByClientId(clientId).execute();
    if (response.isSuccessful() && !CollectionUtils.isEmpty(response.body())) {
      // Only the first card is used, so when a client has several, the order of the reply decides
      // which one.
      return response.body().getFirst();
    } else {
      throw new CardDetectorError.CardNotFoundOnServerException();
    }
  }

  @Override
  public CachedCard findCardByNumber(String cardNumber) throws CardDetectorError {
    CardExtended card = getCardByNumber(cardNumber);
    // After a failed reply every value here is null, giving a CachedCard with a null number and
    // null balances.
    return CachedCard.create(card.number(),
                             card.balance(),
                             card.balanceInactive(),
                             card.balanceExpiring() != null
                             ? card.balanceExpiring().stream().map(ExpiringBonus::toDomain).toList()
                             : List.of()
    );
  }

  private CardExtended getCardByNumber(String cardNumber) throws CardDetectorError {
    Response<CardExtended> response = null;
    try {
      response = accountingService.getCard(cardNumber,
                                           withExpiringBalance,
                                           daysFromNowToCountExpiring
      ).execute();
    } catch (IOException e) {
      // Only an IOException from execute becomes an error; an HTTP error status falls through to
      // the all-null record below.
      throw new CardDetectorError.CalculateCardBalanceException(e);
    }

    return response.isSuccessful() && Objects.nonNull(response.body()) ? response.body()
                                                                       : new CardExtended(null,
                                                                                          null,
                                                                                          null,
                                                                                          null,
                                                                                          null,
                                                                                          null
                                                                       );
  }
}
