/*
 * Retrofit declarations for the cash server's client and card dictionary endpoints. Each method
 * only builds a Call that the caller must execute, and the query names shown are the parameter
 * names actually sent.
 */
package su.obvaza.max.external.api.cashserver;

import java.util.List;

import org.springframework.ui.ModelMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Query;

import su.obvaza.max.external.api.cashserver.dto.Card;
import su.obvaza.max.external.api.cashserver.dto.Client;

public interface CsService {

    @GET("dictionaries/clients")
    Call<List<Client>> getClients(@Query("phonenumber") String phoneNumber);

    @GET("dictionaries/cards")
    Call<List<Card>> getCardsByClientId(@Query("idclient") String idClient);

    /**
     * Retrofit repeats the fields query parameter once per list element, and the configured
     * converter serializes the Client body.
     */
    @PATCH("dictionaries/clients/update")
    Call<ModelMap> updateClient(@Body Client request,
                                @Query("phonenumber") String phoneNumber,
                                @Query("fields") List<String> fields);
}
