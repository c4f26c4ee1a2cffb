package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.a_2;

import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.colors.TrendsSubCollection;
import com.norsazo.model.InspirationModelWithColourList;
import com.norsazo.persistance.repository.TrendsCollectionRepository;
import com.norsazo.utils.CollectionUtils;

import io.reactivex.k;

import java.util.ArrayList;
import java.util.List;

public class TrendsViewModel extends a_2 {
    public TrendsCollectionRepository trendsCollectionRepository;

    public TrendsViewModel(Application application) {
        super(application);
        trendsCollectionRepository = TrendsCollectionRepository.getInstance(application);
    }

    /**
     * Changes and returns the given collection. A null or empty list is stored as an empty list,
     * so the field is never null after this.
     */
    public static TrendsCollection setSubCollections(TrendsCollection input, List<TrendsSubCollection> subCollections) {

        input.setTrendsSubCollectionList(CollectionUtils.isEmpty(subCollections) ? new ArrayList<>()
                : subCollections);
        return input;
    }

    public k<List<InspirationModelWithColourList>> loadTrendsWithColours() {
        return trendsCollectionRepository.getAllTrends()
                .r(this::buildColourModels)
                .G(new ArrayList<>())
                .P(io.reactivex.schedulers.a_2.c())
                .D(io.reactivex.android.schedulers.a_2.a());
    }

    /**
     * Each trend's colours come from its first sub-collection. A trend without sub-collections
     * gets an empty colour list.
     */
    private k<List<InspirationModelWithColourList>> buildColourModels(List<TrendsCollection> trends) {
        List<k<TrendsCollection>> list = new ArrayList<>();

        for (TrendsCollection collection : trends) {
            list.add(
                    trendsCollectionRepository.getSubCollections(collection.getTrendCollectionId())
                            .C(subCollections -> setSubCollections(collection, subCollections))
            );
        }

        return k.a0(list, objects -> {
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
