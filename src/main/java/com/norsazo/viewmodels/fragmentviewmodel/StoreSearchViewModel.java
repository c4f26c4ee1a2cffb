/*
 * Reads the store finder's filter headings and their sub-filters from the database on io and
 * delivers them on the main thread. It also holds the sub-filters last applied, so they outlive
 * the screen's views for as long as this ViewModel lives.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.stores.StoreFilters;
import com.norsazo.entity.stores.StoreSubFilter;
import com.norsazo.persistance.BrandsDatabase;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The store filters (headings) and their sub-filters, and the sub-filters last applied.
 */
public class StoreSearchViewModel extends AndroidViewModel {

    /**
     * Starts empty, so getSelectedSubFilters never returns null before a selection is set.
     */
    private List<StoreSubFilter> selectedSubFilters = new ArrayList<>();

    public StoreSearchViewModel(Application application) {
        super(application);
    }

    public Observable<List<StoreFilters>> getStoreFilters() {
        return Observable.fromCallable(() -> BrandsDatabase.getInstance(getApplication()).getStoreFilterDao().getStoreFilters())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<StoreSubFilter>> getStoreSubFilters() {
        return Observable.fromCallable(() -> BrandsDatabase.getInstance(getApplication()).getStoreFilterDao().getStoreSubFilters())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes the kept selection.
     */
    public List<StoreSubFilter> getSelectedSubFilters() {
        return selectedSubFilters;
    }

    public void setSelectedSubFilters(List<StoreSubFilter> selectedSubFilters) {
        // Copying means later edits to the caller's list do not change the selection. A null
        // argument throws here.
        this.selectedSubFilters = new ArrayList<>(selectedSubFilters);
    }
}
