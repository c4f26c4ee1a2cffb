/*
 * Turns trend collections into models that carry each trend and the colours of its first
 * sub-collection. loadTrendsWithColours loads all trends and attaches each one's sub-collections
 * through setSubCollections. It then zips the per-trend streams in trend order and turns any error
 * into an empty list. Work runs on the io scheduler and results are delivered on the main thread.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.colors.TrendsSubCollection;
import com.norsazo.model.InspirationModelWithColourList;
import com.norsazo.persistance.repository.TrendsCollectionRepository;
import com.norsazo.utils.CollectionUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class TrendsViewModel extends AndroidViewModel {
    public TrendsCollectionRepository trendsCollectionRepository;

    public TrendsViewModel(Application application) {
        super(application);
        trendsCollectionRepository = TrendsCollectionRepository.getInstance(application);
    }

    /**
     * Mutates and returns the given trend; a list that CollectionUtils.isEmpty rejects is replaced
     * by a new empty list, so later reads of the sub-collection list find a list object.
     */
    public static TrendsCollection setSubCollections(TrendsCollection input, List<TrendsSubCollection> subCollections) {

        input.setTrendsSubCollectionList(CollectionUtils.isEmpty(subCollections) ? new ArrayList<>()
                : subCollections);
        return input;
    }

    public Observable<List<InspirationModelWithColourList>> loadTrendsWithColours() {
        return trendsCollectionRepository.getAllTrends()
                .flatMap(this::buildColourModels)
                .onErrorReturnItem(new ArrayList<>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Colours come from the first sub-collection only, and a trend without sub-collections gets an
     * empty colour list. With no trends, the zip has no sources and completes without emitting any
     * list; onErrorReturnItem does not apply, because nothing failed.
     */
    private Observable<List<InspirationModelWithColourList>> buildColourModels(List<TrendsCollection> trends) {
        List<Observable<TrendsCollection>> list = new ArrayList<>();

        for (TrendsCollection collection : trends) {
            list.add(
                    trendsCollectionRepository.getSubCollections(collection.getTrendCollectionId())
                            .map(subCollections -> setSubCollections(collection, subCollections))
            );
        }

        return Observable.zip(list, objects -> {
            List<InspirationModelWithColourList> resultList = new ArrayList<>();
            for (Object object : objects) {
                InspirationModelWithColourList model = new InspirationModelWithColourList();
                TrendsCollection collection = (TrendsCollection) object;
                model.trendsCollection = collection;
                model.listOfColours =
                        CollectionUtils.isEmpty(collection.getTrendsSubCollectionList())
                                ? new ArrayList<>()
                                : collection.getTrendsSubCollectionList().get(0).getColours();
                resultList.add(model);
            }
            return resultList;
        });
    }

}
