/*
 * Gives screens colour-collection and colour data from local repositories. Each method fetches the
 * repository singleton from the Application at call time, subscribes on the io scheduler and
 * observes on the main thread. It keeps no state between calls, so calls can come in any order.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.colors.Collection;
import com.norsazo.entity.colors.Color;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.productstocolor.ProductsToColorCollectionRepository;

import io.reactivex.Observable;

import java.util.List;

public class CollectionViewModel extends AndroidViewModel {


    public CollectionViewModel(Application application) {
        super(application);

    }

    public Observable<Collection> getCollectionDetails(String collectionId) {
        return ProductsToColorCollectionRepository.getInstance(getApplication())
                .getCollectionDetails(collectionId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
    /**
     * Sends all the collection ids in one repository call and emits their details as one list.
     */
    public Observable<List<Collection>> getCollectionDetailsList(List<String> collectionIds) {
        return ProductsToColorCollectionRepository.getInstance(getApplication()).getCollectionDetailsList(collectionIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<Color>> getColorsForOrder(List<String> familyIds, String orderData) {
        return ColorRepository.getInstance(getApplication())
                .getColorsOrderData(familyIds, orderData)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Asks ColorRepository for a page count using the same family ids and order data that
     * getColorsForOrder takes, so both calls need matching arguments for the counts to agree with
     * the pages.
     */
    public Observable<Integer> getColorPageCount(List<String> familyIds, String orderData) {
        return ColorRepository.getInstance(getApplication())
                .getPageCount(familyIds, orderData)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }



}
