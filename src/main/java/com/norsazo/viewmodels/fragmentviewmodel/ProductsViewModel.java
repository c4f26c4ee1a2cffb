/*
 * Loads product lists three ways: tester products come through a repository, while all products
 * and the products for a colour come straight from BrandsDatabase DAOs. Every method subscribes on
 * the io scheduler and emits on the main thread.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.brands.Products;
import com.norsazo.persistance.BrandsDatabase;
import com.norsazo.persistance.repository.ProductsColoursFromMainPaletteRepository;

import io.reactivex.Observable;

import java.util.List;

public class ProductsViewModel extends AndroidViewModel {

    public ProductsViewModel(Application application) {
        super(application);
    }

    public Observable<List<Products>> getTesterProducts(String testerUid) {
        return ProductsColoursFromMainPaletteRepository.getInstance(getApplication()).getProductsForTesters(testerUid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }

    /**
     * Every product, ordered by category and then name.
     */
    public Observable<List<Products>> getAllProducts() {
        // fromCallable defers the DAO query until subscription, so the query runs on the io
        // thread. It emits one list and then completes, and a null result becomes an error.
        return Observable.fromCallable(() -> BrandsDatabase.getInstance(getApplication()).getProductsDao().getProducts())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The products that come in the given colour, ordered by category and then name.
     */
    public Observable<List<Products>> getProductsForColour(String colorUid) {
        // Follows the same single-emission pattern; the lambda captures the colour UID and passes
        // it to the DAO query.
        return Observable.fromCallable(() -> BrandsDatabase.getInstance(getApplication()).getProductsColoursFromMainPaletteDao().getProductsForColour(colorUid))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
