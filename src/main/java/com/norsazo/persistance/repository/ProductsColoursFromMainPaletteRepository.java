/*
 * Gives the products linked to a tester uid, read through the main-palette DAO of the shared
 * database inside an Observable that runs on subscription. getInstance keeps one instance, whose
 * database comes from the first context passed in.
 */
package com.norsazo.persistance.repository;

import android.content.Context;

import com.norsazo.entity.brands.Products;
import com.norsazo.persistance.BrandsDatabase;

import java.util.List;

import io.reactivex.Observable;

public class ProductsColoursFromMainPaletteRepository {

    private static ProductsColoursFromMainPaletteRepository repository;
    private final BrandsDatabase database;

    private ProductsColoursFromMainPaletteRepository(Context context) {
        database = BrandsDatabase.getInstance(context);
    }

    public static ProductsColoursFromMainPaletteRepository getInstance(Context context) {
        if (repository == null) {
            repository = new ProductsColoursFromMainPaletteRepository(context);
        }
        return repository;
    }

    public Observable<List<Products>> getProductsForTesters(String testerUid) {
        return Observable.fromCallable(() -> database.getProductsColoursFromMainPaletteDao().getProductsForTesters(testerUid));
    }
}
