/*
 * Exposes a client's card bonus figures to SpEL expressions. The card is found through the
 * client's card number and kept in a per-instance cache for 30 seconds. The three public methods
 * read the balance, the inactive balance or the soonest-expiring bonus from that one cached card.
 */
package su.obvaza.max.spel.module;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections4.CollectionUtils;
import org.jetbrains.annotations.NotNull;

import su.obvaza.max.domain.entity.CachedCard;
import su.obvaza.max.domain.entity.CachedExpiringBonus;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.usecase.port.CardDetectorPort;
import su.obvaza.max.usecase.port.ClientExtractorPort;

public final class BonusModule extends SpelModule {
    private final Long clientId;
    private final ClientExtractorPort clientExtractorPort;
    private final CardDetectorPort cardDetectorPort;
    /**
     * Holds a single entry under the fixed key "card"; the loader ignores the key and resolves the
     * card from clientId. Loader failures reach callers as ExecutionException, or as Guava's
     * UncheckedExecutionException for unchecked ones.
     */
    @NotNull private final LoadingCache<@NotNull String, @NotNull CachedCard> balanceCache = CacheBuilder.newBuilder()
            .expireAfterWrite(Duration.ofSeconds(30))
            .build(
                    new CacheLoader<>() {
                        public CachedCard load(@NotNull final String key) throws Exception {
                            Client client = clientExtractorPort.getClientById(clientId);
                            final String cardNumber = client.getCard().getNumber();
                            return cardDetectorPort.findCardByNumber(cardNumber);
                        }
                    }
            );

    public BonusModule(Long clientId, ClientExtractorPort clientExtractorPort, CardDetectorPort cardDetectorPort) {
        this.clientId = clientId;
        this.clientExtractorPort = clientExtractorPort;
        this.cardDetectorPort = cardDetectorPort;
    }

    public BigDecimal balance() throws ExecutionException {
        var cachedCard = balanceCache.get("card");
        // The stored balance is divided by 100, so 12345 becomes 123.45; division by 100 always
        // terminates, so no rounding mode is needed.
        return new BigDecimal(cachedCard.getBalance()).divide(new BigDecimal(100));
    }

    public BigDecimal inactiveBalance() throws ExecutionException {
        var cachedCard = balanceCache.get("card");
        return new BigDecimal(cachedCard.getBalanceInactive()).divide(new BigDecimal(100));
    }

    public CachedExpiringBonus expiringBalance() throws ExecutionException {
        var cachedCard = balanceCache.get("card");
        return CollectionUtils.emptyIfNull(cachedCard.getBalanceExpiring()).stream()
                .min(Comparator.comparing(CachedExpiringBonus::dateEnd))
                .orElse(new CachedExpiringBonus(BigDecimal.ZERO, null));
    }
}
