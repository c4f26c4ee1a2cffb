/*
 * Factory for the CheckoutService proxy that AdyenDropInService and other callers use.
 */
package com.norsazo.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the checkout server's client for a base URL.
 */
public class CheckoutClient {

    /**
     * Builds a new Retrofit instance on every call; nothing is cached. Retrofit rejects a base URL
     * whose path does not end in "/", the RxJava2 adapter lets methods return Single, and Gson
     * converts the bodies.
     */
    public static CheckoutService getCheckoutService(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CheckoutService.class);
    }
}
