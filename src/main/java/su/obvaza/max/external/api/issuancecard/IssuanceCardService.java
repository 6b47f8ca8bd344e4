/*
 * Declares the Retrofit endpoint that creates a client and a virtual card on the issuance service.
 */
package su.obvaza.max.external.api.issuancecard;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import su.obvaza.max.external.api.issuancecard.dto.IssuanceCardResult;
import su.obvaza.max.external.api.issuancecard.dto.IssuanceClient;

public interface IssuanceCardService {

    /**
     * Sends the client as the request body and the flag as the issueToExistingClient query
     * parameter.
     */
    @POST("v1/issuancecard/noverify/create/card")
    Call<IssuanceCardResult> createClientAndVirtualCardNoPinCode(
        @Body IssuanceClient value,
        @Query("issueToExistingClient") Boolean issueToExistingClient
    );
}
