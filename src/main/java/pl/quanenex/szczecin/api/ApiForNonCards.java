package pl.quanenex.szczecin.api;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import pl.quanenex.szczecin.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Retrofit client of the city API's online endpoints, on the same base address as the data
 * tables (api_base_url).
 */
public class ApiForNonCards {

    private static ApiForNonCards instance;

    private final NonCardsVSService endpoints;

    private ApiForNonCards(Context context) {
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        endpoints = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NonCardsVSService.class);
    }

    public static ApiForNonCards getInstance(Context context) {
        if (instance == null) {
            instance = new ApiForNonCards(context);
        }
        return instance;
    }

    public NonCardsVSService endpoints() {
        return endpoints;
    }

    /**
     * Runs the request on the io scheduler and hands the result to the main thread.
     */
    public static <T> SingleTransformer<T, T> applySingleSchedulers() {
        return single -> single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
