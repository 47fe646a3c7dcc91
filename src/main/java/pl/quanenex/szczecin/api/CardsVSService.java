/*
 * Retrofit interface for card endpoints, with paths resolved against the base URL of the Retrofit
 * instance that creates it. Headers come from the caller as a map on each request.
 * createTransaction posts its three fields form-encoded and yields a Token. A call runs only when
 * executed or enqueued.
 */
package pl.quanenex.szczecin.api;

import java.util.List;
import java.util.Map;

import pl.quanenex.szczecin.api.model.Card;
import pl.quanenex.szczecin.api.model.Token;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface CardsVSService {
    @GET("cards")
    Call<List<Card>> getCards(@HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("transaction")
    Call<Token> createTransaction(@HeaderMap Map<String, String> headers,
                           @Field("customerName") String customerName,
                           @Field("email") String email,
                           @Field("cardTypeId") int cardTypeId);
}
