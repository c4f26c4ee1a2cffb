package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.colors.TrendsSubCollection;
import com.norsazo.persistance.repository.TrendsCollectionRepository;

import java.util.List;

import io.reactivex.Observable;

public class InspirationDetailViewModel extends AndroidViewModel {

    public InspirationDetailViewModel(Application application) {
        super(application);
    }

    /**
     * The colour groups of the trend.
     */
    public Observable<List<TrendsSubCollection>> loadColours(String trendCollectionId) {
        return TrendsCollectionRepository.getInstance(getApplication()).getSubCollections(trendCollectionId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
