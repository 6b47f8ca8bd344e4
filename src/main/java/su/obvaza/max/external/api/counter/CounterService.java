/*
 * Retrofit declarations for counter sums, either by counter name and card number or by counter id
 * within a destination.
 */
package su.obvaza.max.external.api.counter;

import java.math.BigDecimal;

import org.springframework.ui.ModelMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CounterService {
    /**
     * The leading slash makes Retrofit resolve these paths from the host root, dropping any path
     * part of the base URL.
     */
    @GET("/v1/counters/sumCountersByName")
    Call<BigDecimal> getGeneralSumCountersByName(
            @Query("counterName") String counterName,
            @Query("cardNumber") String cardNumber
    );

    @GET("/v1/destinations/{destination}/counters/{counterId}")
    Call<ModelMap> getSumCounterById(@Path("counterId") String id, @Path("destination") String destination);
}
