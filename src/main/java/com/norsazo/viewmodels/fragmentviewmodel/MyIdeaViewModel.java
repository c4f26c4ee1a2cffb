/*
 * Serves the my-idea colour screens. It finds the page of colours around a colour together with
 * that colour's position in the page, checks and updates idea colours through the repositories,
 * and loads colour details. checkColorAvailability and updateFavorite subscribe on io and deliver
 * on the main thread. getColorPillarPage and getColorDetails set no schedulers here.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaColors;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.MyIdeaColorsRepository;
import com.norsazo.persistance.repository.MyIdeaNameRepository;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class MyIdeaViewModel extends AndroidViewModel {

    public ColorRepository colorRepository;
    public MyIdeaColorsRepository myIdeaColorsRepository;
    public MyIdeaNameRepository myIdeaNameRepository;

    public MyIdeaViewModel(Application app) {
        super(app);
        colorRepository = ColorRepository.getInstance(app);
        myIdeaNameRepository = MyIdeaNameRepository.getInstance(app);
        myIdeaColorsRepository = MyIdeaColorsRepository.getInstance(app);
    }

    public Observable<Pair<Integer /* color index */, List<Color>>> getColorPillarPage(final String colorId) {
        // The pillar-number lookup is turned into an observable and flat-mapped, so a page is
        // built for each pillar number it emits.
        return colorRepository.getColourPillarNumber(colorId).toObservable()
                .flatMap(pillarNo -> buildColorPage(colorId, pillarNo));
    }

    private ObservableSource buildColorPage(final String colorId, Integer pillarNo) {
        // For pillar -1 the page holds only that colour, fetched by ID, at position 0.
        if (pillarNo == -1) {
            return colorRepository.getColorsById(new ArrayList<String>() {{
                add(colorId);
            }}).map(colors -> new Pair<>(0 /*0 position*/, colors));
        }

        // Integer division maps pillars 1 to 3 to wall 0, pillars 4 to 6 to wall 1, and so on.
        return colorRepository.getColourWall((pillarNo - 1) / 3).map(colors -> {
            ArrayList<Color> firstColumn = new ArrayList<>();
            ArrayList<Color> secondColumn = new ArrayList<>();
            ArrayList<Color> lastColumn = new ArrayList<>();
            int targetIndex = 0;
            for (int index = 0; index < colors.size(); index++) {
                Color currentColor = colors.get(index);
                int rowNo = index % 3;
                // The match ignores case. With several matches the last one wins, and with no
                // match the position stays 0.
                if (colorId.equalsIgnoreCase(currentColor.getUid())) {
                    if (rowNo == 0) {
                        targetIndex = firstColumn.size(); // index of first column elements.
                    }

                    if (rowNo == 1) {
                        // The offsets 16 and 32 equal the real position in the regrouped list only
                        // when the first two columns hold 16 colours each. For example, a match at
                        // index 4 falls in column 1 after one earlier entry, giving 1 + 16 = 17.
                        targetIndex = secondColumn.size() + 16; // index of second column elements.
                    }

                    if (rowNo == 2) {
                        targetIndex = lastColumn.size() + 32; // index of third column elements.
                    }
                }

                switch (rowNo) {
                    case 0:
                        firstColumn.add(currentColor);
                        break;
                    case 1:
                        secondColumn.add(currentColor);
                        break;
                    case 2:
                        lastColumn.add(currentColor);
                        break;
                }
            }
            // Regroups rows into columns as ColorWallViewModel does, then returns the list paired
            // with the target position.
            firstColumn.addAll(secondColumn);
            firstColumn.addAll(lastColumn);
            return new Pair<>(targetIndex, firstColumn);
        });
    }

    public Maybe<MyIdeaColors> checkColorAvailability(int colorIndex, String selectedColorUid, String ideaId) {
        return myIdeaColorsRepository.checkColorAvailability(colorIndex, selectedColorUid, ideaId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * update favorite
     */

    public Completable updateFavorite(String ideaGeneratedId, String colorId) {
        // The favourite flag is always set to 1 here; this method never clears it.
        return colorRepository.updateFavoritesForColor(ideaGeneratedId, colorId, 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public LiveData<Color> getColorDetails(String colorId, String myIdeaId) {
        return colorRepository.getColorDetails(colorId,myIdeaId);
    }

}
