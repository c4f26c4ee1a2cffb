/*
 * Looks up products in the shared database for product screens and the shopping cart, each query
 * deferred into an Observable until subscription. A cart line maps to its product through the
 * product id on the line's variant, one query per line.
 */
package com.norsazo.persistance.repository;

import android.content.Context;

import com.norsazo.entity.brands.Products;
import com.norsazo.model.shoppingcart.cartdetails.LineItem;
import com.norsazo.persistance.BrandsDatabase;

import java.util.ArrayList;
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
        // An unknown id makes the callable return null, which Observable.fromCallable signals as
        // an error rather than as an empty stream.
        return Observable.fromCallable(() -> database.getProductsDao().getProduct(productId));
    }

    /**
     * The products of the cart's line items (for their interior/exterior category); lines whose
     * product is not in the database are left out.
     */
    public Observable<List<Products>> getProductInteriororExterior(List<LineItem> lineItems) {
        return Observable.fromCallable(() -> {
            List<Products> products = new ArrayList<>();
            for (LineItem lineItem : lineItems) {
                // Results follow the line-item order, so a product on two lines is added twice.
                Products product = database.getProductsDao().getProduct(lineItem.getProductVariant().getSanta_maria_product_id());
                if (product != null) products.add(product);
            }
            return products;
        });
    }

    public Observable<List<Products>> searchProducts(String text) {
        return Observable.fromCallable(() -> database.getProductsDao().searchProducts(text));
    }
}
