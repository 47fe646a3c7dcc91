package pl.quanenex.szczecin.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pl.quanenex.szczecin.R;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Retrofit client of the tourist card API (cards_api_base_url). Its calls return Call and are
 * run by the callers' own tasks.
 */
public class ApiForCards {

    /**
     * Sent with every call of CardsVSService.
     */
    public static final Map<String, String> HEADERS;

    static {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        HEADERS = Collections.unmodifiableMap(headers);
    }

    private static ApiForCards instance;

    private final CardsVSService endpoints;

    private ApiForCards(Context context) {
        endpoints = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.cards_api_base_url))
                .addConverterFactory(JacksonConverterFactory.create())
                .build()
                .create(CardsVSService.class);
    }

    public static ApiForCards getInstance(Context context) {
        if (instance == null) {
            instance = new ApiForCards(context.getApplicationContext());
        }
        return instance;
    }

    public CardsVSService endpoints() {
        return endpoints;
    }
}
