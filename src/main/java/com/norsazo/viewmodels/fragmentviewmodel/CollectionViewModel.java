package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.a_2;

import com.norsazo.entity.colors.Collection;
import com.norsazo.entity.colors.Color;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.productstocolor.ProductsToColorCollectionRepository;

import io.reactivex.k;

import java.util.List;

/**
 * Holds no state. Each call looks up the repository afresh and returns the query from it.
 */
public class CollectionViewModel extends a_2 {


    public CollectionViewModel(Application application) {
        super(application);

    }

    public k<Collection> getCollectionDetails2(String collectionId) {
        return ProductsToColorCollectionRepository.getInstance(j())
                .getCollectionDetails(collectionId)
                .P(io.reactivex.schedulers.a_2.c())
                .D(io.reactivex.android.schedulers.a_2.a());
    }
    public k<List<Collection>> getCollectionDetailsList2(List<String> collectionIds) {
        return ProductsToColorCollectionRepository.getInstance(j()).getCollectionDetailsList(collectionIds)
                .P(io.reactivex.schedulers.a_2.c())
                .D(io.reactivex.android.schedulers.a_2.a());
    }

    public k<List<Color>> getColorsForOrder(List<String> familyIds, String orderData) {
        return ColorRepository.getInstance(j())
                .getColorsOrderData(familyIds, orderData)
                .P(io.reactivex.schedulers.a_2.c())
                .D(io.reactivex.android.schedulers.a_2.a());
    }

    /**
     * Pass the same family ids and order data as getColorsForOrder so that the page count matches
     * the listed colours.
     */
    public k<Integer> getColorPageCount(List<String> familyIds, String orderData) {
        return ColorRepository.getInstance(j())
                .getPageCount(familyIds, orderData)
                .P(io.reactivex.schedulers.a_2.c())
                .D(io.reactivex.android.schedulers.a_2.a());
    }



}
