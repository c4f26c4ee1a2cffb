package com.norsazo.network;

import com.norsazo.model.hatchmodel.HatchResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The retailer lookup behind "buy online": the retailers that sell one article in a locale.
 */
public interface HatchService {

    @GET("retailers")
    Observable<HatchResponse> getRetailers(@Query("locale") String locale, @Query("article") String articleNumber);
}
