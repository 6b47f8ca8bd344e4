/*
 * Fetches counter sums from a remote counter service by running Retrofit calls synchronously and
 * turning each reply into a BigDecimal. An unsuccessful reply is logged with the counter and card
 * and yields zero. An IO failure thrown by execute goes up to the caller.
 */
package su.obvaza.max.external.api.counter.interactor;

import java.io.IOException;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ui.ModelMap;

import retrofit2.Response;

import su.obvaza.max.external.api.counter.CounterService;
import su.obvaza.max.usecase.port.SumCounterGetterPort;

@Slf4j
@AllArgsConstructor
public final class SumCounterGetterPortImpl implements SumCounterGetterPort {

    private final CounterService counterService;

    /**
     * Blocks on the call and returns the body as it is for any 2xx status.
     */
    public BigDecimal getGeneralSumCountersByName(String counterName, String cardNumber) throws IOException {
        Response<BigDecimal> response = counterService.getGeneralSumCountersByName(counterName, cardNumber).execute();
        if (response.isSuccessful()) {
            return response.body();
        }
        // A non-2xx reply reaches this line, so callers get zero, not an error.
        log.warn("Error getting counters with name {} for card {}", counterName, cardNumber);
        return BigDecimal.ZERO;
    }

    public BigDecimal getSumCounterById(String idCounter, String cardNumber) throws IOException {
        Response<ModelMap> response = counterService.getSumCounterById(idCounter, cardNumber).execute();
        if (response.isSuccessful() && response.body() != null) {
            // The reply is a generic map whose "sum" entry is read as a Double, so 12.5 becomes
            // BigDecimal 12.5.
            return BigDecimal.valueOf((Double) response.body().get("sum"));
        }
        // Reached both on a non-2xx status and on an empty body.
        log.warn("Error getting counters with id {} for card {}", idCounter, cardNumber);
        return BigDecimal.ZERO;
    }
}
