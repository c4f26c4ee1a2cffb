/*
 * Reads trend collections, and the sub-collections under a given collection id, from the shared
 * database, each query deferred into an Observable until subscription. getInstance creates one
 * instance lazily and keeps the database from the first context.
 */
package com.norsazo.persistance.repository;

import android.content.Context;

import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.colors.TrendsSubCollection;
import com.norsazo.persistance.BrandsDatabase;

import java.util.List;

import io.reactivex.Observable;

public class TrendsCollectionRepository {

    private static TrendsCollectionRepository repository;
    private final BrandsDatabase database;

    private TrendsCollectionRepository(Context context) {
        database = BrandsDatabase.getInstance(context);
    }

    public static TrendsCollectionRepository getInstance(Context context) {
        if (repository == null) {
            repository = new TrendsCollectionRepository(context);
        }
        return repository;
    }

    public Observable<List<TrendsCollection>> getAllTrends() {
        return Observable.fromCallable(() -> database.getTrendsCollectionDao().getAllTrends());
    }

    public Observable<List<TrendsSubCollection>> getSubCollections(String trendCollectionId) {
        // Goes through a separate sub-collection DAO, keyed by the parent collection's id.
        return Observable.fromCallable(() -> database.getTrendsSubCollectionDao().getSubCollections(trendCollectionId));
    }
}
