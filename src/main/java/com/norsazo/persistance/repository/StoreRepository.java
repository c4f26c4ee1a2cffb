/*
 * Queries stores for the store finder, either unsorted or sorted by distance from a point. The
 * near variants convert latitude and longitude to radians and pass their sines and cosines to the
 * DAO. Unlike the other repositories, this is not a singleton, and each query fetches the database
 * instance again inside its callable.
 */
package com.norsazo.persistance.repository;

import android.content.Context;

import com.norsazo.entity.stores.Store;
import com.norsazo.persistance.BrandsDatabase;

import java.util.List;

import io.reactivex.Observable;

/**
 * The stores of the store finder, by name or nearest first.
 */
public class StoreRepository {

    /**
     * Used to reach the database singleton each time a query runs, instead of holding a DAO.
     */
    private final Context context;

    public StoreRepository(Context context) {
        this.context = context;
    }

    public Observable<List<Store>> getAllStores() {
        return Observable.fromCallable(() -> BrandsDatabase.getInstance(context).getStoreDao().getAllStores());
    }

    public Observable<List<Store>> getStoresByIds(List<String> storeIds) {
        return Observable.fromCallable(() -> BrandsDatabase.getInstance(context).getStoreDao().getStoresByIds(storeIds));
    }

    public Observable<List<Store>> getStoresNear(double latitude, double longitude) {
        // Computed at call time, so the callable captures only four numbers: latitude 60 becomes
        // about 1.047 radians and is sent as sin 0.866 and cos 0.5.
        double lat = Math.toRadians(latitude);
        double lng = Math.toRadians(longitude);
        return Observable.fromCallable(() -> BrandsDatabase.getInstance(context).getStoreDao()
                .getStoresNear(Math.sin(lat), Math.cos(lat), Math.sin(lng), Math.cos(lng)));
    }

    public Observable<List<Store>> getStoresByIdsNear(List<String> storeIds, double latitude, double longitude) {
        double lat = Math.toRadians(latitude);
        double lng = Math.toRadians(longitude);
        // The same conversion as getStoresNear, limited to the given store ids.
        return Observable.fromCallable(() -> BrandsDatabase.getInstance(context).getStoreDao()
                .getStoresByIdsNear(storeIds, Math.sin(lat), Math.cos(lat), Math.sin(lng), Math.cos(lng)));
    }

    /** The stores having at least one of the filter codes as an attribute. */
    public Observable<List<Store>> getStoresWithAttributes(List<String> codes) {
        return Observable.fromCallable(() -> BrandsDatabase.getInstance(context).getStoreDao().getStoresWithAttributes(codes));
    }

    public Observable<List<Store>> getStoresWithAttributesNear(List<String> codes, double latitude, double longitude) {
        double lat = Math.toRadians(latitude);
        double lng = Math.toRadians(longitude);
        // The same conversion as getStoresNear, limited to stores matching any of the codes.
        return Observable.fromCallable(() -> BrandsDatabase.getInstance(context).getStoreDao()
                .getStoresWithAttributesNear(codes, Math.sin(lat), Math.cos(lat), Math.sin(lng), Math.cos(lng)));
    }
}
