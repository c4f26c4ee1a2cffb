/*
 * A process-wide repository that wraps collection queries on the shared brands database in RxJava
 * streams. Each query runs only when a subscriber subscribes, on whatever scheduler that
 * subscriber picks.
 */
package com.norsazo.persistance.repository.productstocolor;

import android.content.Context;

import com.norsazo.entity.colors.Collection;
import com.norsazo.persistance.BrandsDatabase;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Observable;

public class ProductsToColorCollectionRepository {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ProductsToColorCollectionRepository repository;
    private final BrandsDatabase database;

    private ProductsToColorCollectionRepository(Context context) {
        database = BrandsDatabase.getInstance(context);
    }

    /**
     * The first call fixes the database; later calls return that same instance and ignore their
     * context.
     */
    public static ProductsToColorCollectionRepository getInstance(Context context) {
        if (repository == null) {
            repository = new ProductsToColorCollectionRepository(context);
        }
        return repository;
    }

    public Observable<Collection> getCollectionDetails(String collectionId) {
        // Maybe.fromCallable completes empty when the DAO returns null, so an unknown id gives an
        // Observable that completes without emitting.
        return Maybe.fromCallable(() -> database.getCollectionDao().getCollection(collectionId)).toObservable();
    }

    public Observable<List<Collection>> getCollectionDetailsList(List<String> collectionIds) {
        // Emits the DAO's list once and completes; a null result would make
        // Observable.fromCallable signal an error.
        return Observable.fromCallable(() -> database.getCollectionDao().getCollections(collectionIds));
    }
}
