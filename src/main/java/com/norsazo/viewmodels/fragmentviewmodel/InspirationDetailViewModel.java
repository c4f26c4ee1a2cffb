/*
 * Serves the inspiration detail screen. Trend colour groups and the trend that matches a colour
 * collection come from the trends repository, single colours come from the colour repository, and
 * idea membership comes from the idea colour repository. Favourite changes go back to the colour
 * repository. The Rx streams query on the io scheduler and deliver on the main thread, while the
 * single colour lookup comes as LiveData.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.norsazo.entity.colors.Color;
import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.colors.TrendsSubCollection;
import com.norsazo.entity.myidea.MyIdeaColors;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.MyIdeaColorsRepository;
import com.norsazo.persistance.repository.TrendsCollectionRepository;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

public class InspirationDetailViewModel extends AndroidViewModel {

    public InspirationDetailViewModel(Application application) {
        super(application);
    }

    /**
     * The colour groups of the trend.
     */
    public Observable<List<TrendsSubCollection>> loadColours(String trendCollectionId) {
        // Subscribing on io keeps the database read off the main thread, and the subscriber
        // receives the groups on the main thread.
        return TrendsCollectionRepository.getInstance(getApplication()).getSubCollections(trendCollectionId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The trend whose colour collection is the given one (as the banner links it).
     */
    public Observable<TrendsCollection> getTrendsCollection(String colorCollectionId) {
        // Flattens each emitted trend list into single trends and keeps the first trend whose
        // colour collection id matches, ignoring case; for example, "ABC" matches a trend holding
        // "abc". Trends without an id are skipped. take(1) ends the stream after that match. When
        // nothing matches, the stream emits nothing.
        return TrendsCollectionRepository.getInstance(getApplication()).getAllTrends()
                .flatMapIterable(trends -> trends)
                .filter(trend -> trend.getColorCollectionId() != null && trend.getColorCollectionId().equalsIgnoreCase(colorCollectionId))
                .take(1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Returns the same stream as loadColours.
     */
    public Observable<List<TrendsSubCollection>> getSubCollections(String trendCollectionId) {
        return loadColours(trendCollectionId);
    }

    public LiveData<Color> getColour(String colorUid) {
        return ColorRepository.getInstance(getApplication()).getColorDetails(colorUid, null);
    }

    /**
     * The idea's entry for the colour; completes empty when the idea does not hold it yet.
     */
    public Maybe<MyIdeaColors> getIdeaColour(int ideaId, String colorUid, String collectionId) {
        return MyIdeaColorsRepository.getInstance(getApplication()).checkColorAvailability(ideaId, colorUid, String.valueOf(ideaId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Completable addColourToFavourites(String colorUid, String collectionId) {
        // Passes 1 as the favourite value for the colour in the given collection. The Completable
        // finishes on the main thread once the repository update is done.
        return ColorRepository.getInstance(getApplication()).updateFavoritesForColor(collectionId, colorUid, 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
