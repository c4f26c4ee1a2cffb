/*
 * Searches colours and products for the same text and merges both result lists into one
 * SearchModel of result rows. The two repository searches run together, their work is subscribed
 * on io and the model is delivered on the main thread.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Color;
import com.norsazo.model.SearchModel;
import com.norsazo.model.SearchResult;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.ProductRepository;
import com.norsazo.utils.SearchResultFactory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class SearchViewModel extends AndroidViewModel {

    public SearchViewModel(Application application) {
        super(application);
    }

    /**
     * The colours whose labels and the products whose names contain the text.
     */
    public Observable<SearchModel> search(String text) {
        // zip waits until both searches have emitted before building a model. It emits only as
        // many models as the shorter stream, and an error from either search fails the whole
        // result.
        return Observable.zip(ColorRepository.getInstance(getApplication()).searchColors(text),
                        ProductRepository.getInstance(getApplication()).searchProducts(text), this::toSearchModel)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Each colour and product becomes a row through SearchResultFactory, keeping the order the
     * searches returned.
     */
    private SearchModel toSearchModel(List<Color> colors, List<Products> products) {
        ArrayList<SearchResult> colorResults = new ArrayList<>();
        for (Color color : colors) {
            colorResults.add(SearchResultFactory.fromColor(color));
        }
        ArrayList<SearchResult> productResults = new ArrayList<>();
        for (Products product : products) {
            productResults.add(SearchResultFactory.fromProducts(product));
        }
        SearchModel searchModel = new SearchModel();
        searchModel.setAllColorsList(colorResults);
        searchModel.setAllProductsList(productResults);
        return searchModel;
    }
}
