/*
 * A process-wide repository that turns colour family queries on the shared brands database into
 * one-shot RxJava streams. No query runs until subscription, and the subscriber chooses the
 * thread.
 */
package com.norsazo.persistance.repository.productstocolor;

import android.content.Context;

import com.norsazo.entity.productstocolor.ProductsToColorFamily;
import com.norsazo.model.ColorFamilyInfo;
import com.norsazo.persistance.BrandsDatabase;

import java.util.List;

import io.reactivex.Observable;

public class ProductsToColorFamilyRepository {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ProductsToColorFamilyRepository repository;
    private final BrandsDatabase database;

    private ProductsToColorFamilyRepository(Context context) {
        database = BrandsDatabase.getInstance(context);
    }

    /**
     * Only the first caller's context is used to open the database; later contexts are ignored.
     */
    public static ProductsToColorFamilyRepository getInstance(Context context) {
        if (repository == null) {
            repository = new ProductsToColorFamilyRepository(context);
        }
        return repository;
    }

    /** The colour family rows stored under the given key. */
    public Observable<List<ProductsToColorFamily>> getAllColorFamilies(String key) {
        // The DAO call happens at subscription, not when this method is called, and its list is
        // emitted once.
        return Observable.fromCallable(() -> database.getProductsToColorFamilyDao().getColorFamilies(key));
    }

    public Observable<List<ColorFamilyInfo>> getColorFamilyInfo() {
        // Emits the DAO's colour family summary list once per subscription, then completes.
        return Observable.fromCallable(() -> database.getProductsToColorFamilyDao().getColorFamilyInfo());
    }
}
