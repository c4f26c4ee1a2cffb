package com.norsazo.persistance.repository;

import android.content.Context;

import com.norsazo.entity.brands.Products;
import com.norsazo.persistance.BrandsDatabase;

import java.util.List;

import io.reactivex.Observable;

public class ProductRepository {

    private static ProductRepository repository;
    private final BrandsDatabase database;

    private ProductRepository(Context context) {
        database = BrandsDatabase.getInstance(context);
    }

    public static ProductRepository getInstance(Context context) {
        if (repository == null) {
            repository = new ProductRepository(context);
        }
        return repository;
    }

    public Observable<Products> getProductImage(String productId) {
        return Observable.fromCallable(() -> database.getProductsDao().getProduct(productId));
    }

    public Observable<List<Products>> searchProducts(String text) {
        return Observable.fromCallable(() -> database.getProductsDao().searchProducts(text));
    }
}
