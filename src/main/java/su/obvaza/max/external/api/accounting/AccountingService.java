/*
 * Retrofit calls to the accounting service for reading a card and posting an asset to it; each
 * returns a Call that the caller must execute.
 */
package su.obvaza.max.external.api.accounting;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import su.obvaza.max.external.api.accounting.dto.Asset;
import su.obvaza.max.external.api.accounting.dto.CardExtended;

public interface AccountingService {

  /**
   * Both query values are boxed, so Retrofit leaves a null one out of the request URL entirely.
   */
  @GET("cards/{cardNumber}")
  Call<CardExtended> getCard(@Path("cardNumber") String cardNumber,
                             @Query("withExpiringBalance")
                             Boolean withExpiringBalance,
                             @Query("daysFromNowToCountExpiring")
                             Integer daysFromNowToCountExpiring
  );

  /**
   * The reply has no body; callers only look at whether the status was successful.
   */
  @POST("assets")
  Call<Void> addBonusOnCard(@Query("transactionReason") String transactionReason,
                            @Query("transactionSource") String transactionSource,
                            @Body Asset asset);
}
