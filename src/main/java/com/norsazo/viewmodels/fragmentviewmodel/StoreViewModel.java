package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.stores.Store;
import com.norsazo.persistance.repository.StoreRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The store lists of the store finder, read on an io thread and delivered on the main thread.
 * "ids" are the store filter's codes: a list holds the stores having one of them. "Near" lists
 * are nearest first. Each result is kept per query; forceRefresh reads the database again.
 */
public class StoreViewModel extends AndroidViewModel {

    private final StoreRepository repository;
    private final Map<String, List<Store>> cache = new HashMap<>();

    public StoreViewModel(Application application) {
        super(application);
        repository = new StoreRepository(application);
    }

    public Observable<List<Store>> getAllStores(boolean forceRefresh) {
        return load("all", repository.getAllStores(), forceRefresh);
    }

    public Observable<List<Store>> getStoresNear(Double latitude, double longitude, boolean forceRefresh) {
        return load("near:" + latitude + "," + longitude, repository.getStoresNear(latitude, longitude), forceRefresh);
    }

    public Observable<List<Store>> getStoresByIds(List<String> ids, boolean forceRefresh) {
        return load("ids:" + ids, repository.getStoresWithAttributes(ids), forceRefresh);
    }

    public Observable<List<Store>> getStoresByIdsNear(List<String> ids, Double latitude, double longitude, boolean forceRefresh) {
        return load("ids:" + ids + "near:" + latitude + "," + longitude,
                repository.getStoresWithAttributesNear(ids, latitude, longitude), forceRefresh);
    }

    private Observable<List<Store>> load(String key, Observable<List<Store>> query, boolean forceRefresh) {
        List<Store> cached;
        synchronized (cache) {
            cached = cache.get(key);
        }
        Observable<List<Store>> source = !forceRefresh && cached != null
                ? Observable.just(cached)
                : query.doOnNext(stores -> {
                    synchronized (cache) {
                        cache.put(key, stores);
                    }
                });
        return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
