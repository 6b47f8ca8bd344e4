/*
 * Declares two card lookups: one by client, and one by card number that returns the cached form.
 * Both fail with a sealed error that has three nested cases: card missing on the server, balance
 * retrieval failure wrapping a cause, and inactive card. Each case passes a fixed code string and
 * a message to BusinessError.
 */
package su.obvaza.max.usecase.port;

import su.obvaza.max.common.error.BusinessError;
import su.obvaza.max.domain.entity.CachedCard;
import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.domain.entity.Client;

public interface CardDetectorPort {
    Card findCard(Client client) throws CardDetectorError;
    CachedCard findCardByNumber(String cardNumber) throws CardDetectorError;

    /**
     * Sealing without a permits clause makes the three nested classes the only subclasses. The
     * protected constructor keeps construction inside this hierarchy.
     */
    sealed abstract class CardDetectorError extends BusinessError {
        private static final long serialVersionUID = 1L;
        protected CardDetectorError(String code, String message) {
            super(code, message);
        }

        /**
         * Карта не найдена в базе сервера.
         */
        public static final class CardNotFoundOnServerException extends CardDetectorError {
            private static final long serialVersionUID = 1L;
            public CardNotFoundOnServerException() {
                super("cardNotFoundOnServerException", "Карта не найдена на кассовом сервере.");
            }
        }

        /**
         * Ошибка при получении бонусного баланса карты.
         */
        public static final class CalculateCardBalanceException extends CardDetectorError {
            private static final long serialVersionUID = 1L;
            public CalculateCardBalanceException(Exception ex) {
                // The cause's toString follows the fixed text and its trailing space, so the
                // underlying exception's class and detail appear in the message.
                super("calculateCardBalanceException", "Ошибка при получении бонусного баланса карты. " + ex);
            }
        }

        /**
         * Карта неактивна.
         */
        public static final class CardNotActiveException extends CardDetectorError {
            private static final long serialVersionUID = 1L;
            public CardNotActiveException() {
                super("cardNotActiveException", "Карта неактивна.");
            }
        }
    }
}
