/*
 * Wraps ColorRepository's colour list in an observable that runs the query on the io scheduler and
 * emits on the main thread.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.colors.Color;
import com.norsazo.persistance.repository.ColorRepository;

import io.reactivex.Observable;

import java.util.List;

public class ColorListViewModel extends AndroidViewModel {
    /**
     * A public singleton reference set in the constructor; getColors uses it instead of fetching
     * the singleton on each call.
     */
    public ColorRepository colorRepository;

    public ColorListViewModel(Application app) {
        super(app);
        colorRepository = ColorRepository.getInstance(app);
    }

    public Observable<List<Color>> getColors() {
        return colorRepository.getColors().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
