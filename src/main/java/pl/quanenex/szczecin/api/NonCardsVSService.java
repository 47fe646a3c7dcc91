/*
 * Retrofit endpoint that fetches the places wrapper as an RxJava Single, which emits one result or
 * an error.
 */
package pl.quanenex.szczecin.api;

import io.reactivex.Single;

import pl.quanenex.szczecin.model.wrapper.PlacesForKidsWrapper;

import retrofit2.http.GET;

public interface NonCardsVSService {
    @GET("places/dla-dzieci")
    Single<PlacesForKidsWrapper> getPlacesForKids();
}
