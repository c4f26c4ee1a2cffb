package com.norsazo.persistance.repository.productstocolor;

import android.content.Context;

import com.norsazo.model.ColorFamilyInfo;
import com.norsazo.persistance.BrandsDatabase;

import java.util.List;

import io.reactivex.Observable;

public class ProductsToColorFamilyRepository {

    private static ProductsToColorFamilyRepository repository;
    private final BrandsDatabase database;

    private ProductsToColorFamilyRepository(Context context) {
        database = BrandsDatabase.getInstance(context);
    }

    public static ProductsToColorFamilyRepository getInstance(Context context) {
        if (repository == null) {
            repository = new ProductsToColorFamilyRepository(context);
        }
        return repository;
    }

    public Observable<List<ColorFamilyInfo>> getColorFamilyInfo() {
        return Observable.fromCallable(() -> database.getProductsToColorFamilyDao().getColorFamilyInfo());
    }
}
