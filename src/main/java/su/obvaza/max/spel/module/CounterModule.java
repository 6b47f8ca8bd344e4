package su.obvaza.max.spel.module;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;

import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.usecase.port.ClientExtractorPort;
import su.obvaza.max.usecase.port.SumCounterGetterPort;

/**
 * Gives SpEL expressions a client's counter sums, fetched either by counter name or by counter id
 * through the client's card number. Each lookup style has its own cache keyed by its argument,
 * with entries expiring 30 seconds after being written. Repeating the same name or id within one
 * instance therefore calls the port only once.
 */
public final class CounterModule extends SpelModule {
    private final Long clientId;
    private final SumCounterGetterPort sumCounterGetterPort;
    private final ClientExtractorPort clientExtractorPort;
    /**
     * Keyed by counter name, and different names load independently. For example, two names cause
     * two port calls, and each call first reloads the client to get its card number.
     */
    @NotNull private final LoadingCache<@NotNull String, @NotNull BigDecimal> calcSumCountersByNameCache = CacheBuilder.newBuilder()
            .expireAfterWrite(Duration.ofSeconds(30))
            .build(
                    new CacheLoader<>() {
                        public BigDecimal load(@NotNull final String counterName) throws Exception {
                            var client = clientExtractorPort.getClientById(clientId);
                            var cardNumber = client.getCard().getNumber();
                            return sumCounterGetterPort.getGeneralSumCountersByName(counterName, cardNumber);
                        }
                    }
            );
    /**
     * Keyed by counter id and kept separate from the name cache, so a string used both as a name
     * and as an id is loaded once per cache.
     */
    @NotNull private final LoadingCache<@NotNull String, @NotNull BigDecimal> sumCounterCache = CacheBuilder.newBuilder()
            .expireAfterWrite(Duration.ofSeconds(30))
            .build(
                    new CacheLoader<>() {
                        public BigDecimal load(@NotNull final String idCounter) throws Exception {
                            Client client = clientExtractorPort.getClientById(clientId);
                            final String cardNumber = client.getCard().getNumber();
                            return sumCounterGetterPort.getSumCounterById(idCounter, cardNumber);
                        }
                    }
            );

    public CounterModule(
            Long clientId,
            SumCounterGetterPort sumCounterGetterPort,
            ClientExtractorPort clientExtractorPort)
    {
        this.clientId = clientId;
        this.sumCounterGetterPort = sumCounterGetterPort;
        this.clientExtractorPort = clientExtractorPort;
    }

    /**
     * Loader failures arrive as ExecutionException for checked exceptions and as Guava's
     * UncheckedExecutionException for unchecked ones.
     */
    public BigDecimal calcSumCountersByName(final String counterName) throws ExecutionException {
        return calcSumCountersByNameCache.get(counterName);
    }

    public BigDecimal sumCounter(final String idCounter) throws ExecutionException {
        return sumCounterCache.get(idCounter);
    }
}
