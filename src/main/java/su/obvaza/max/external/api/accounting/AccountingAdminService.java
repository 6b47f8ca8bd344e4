/*
 * Retrofit call that lists a card's asset groups, which the welcome-bonus check scans for its tag.
 */
package su.obvaza.max.external.api.accounting;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import su.obvaza.max.external.api.accounting.dto.AssetGroup;

public interface AccountingAdminService {

  @GET("card/{cardNumber}/assetGroup")
  Call<List<AssetGroup>> getAssetGroupForCard(@Path("cardNumber") String cardNumber);
}
