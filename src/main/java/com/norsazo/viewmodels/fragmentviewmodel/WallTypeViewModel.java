/*
 * Reads the wall types from the database on an io thread and delivers the list on the main thread.
 * Any ordering comes from the DAO query.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.walltype.WallType;
import com.norsazo.persistance.BrandsDatabase;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The wall types (finishes) the visualizer offers, in their rank order. */
public class WallTypeViewModel extends AndroidViewModel {

    public WallTypeViewModel(Application application) {
        super(application);
    }

    public Observable<List<WallType>> getWallTypes() {
        // fromCallable runs the DAO query only when subscribed, so each subscription reads the
        // table again.
        return Observable.fromCallable(() -> BrandsDatabase.getInstance(getApplication()).getWallTypeDao().getWallTypes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
