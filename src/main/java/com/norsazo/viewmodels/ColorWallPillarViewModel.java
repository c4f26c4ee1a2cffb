/*
 * Builds the colour wall as pillars. The column count from the repository sets how many wall lists
 * to fetch, the lists are zipped together, and each list becomes a ColorPillar paired by position
 * with its image name.
 */
package com.norsazo.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.colors.Color;
import com.norsazo.model.ColorPillar;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.dao.ColorDao;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class ColorWallPillarViewModel extends AndroidViewModel {
    public ColorRepository colorRepository;

    public ColorWallPillarViewModel(Application app) {
        super(app);
        colorRepository = ColorRepository.getInstance(app);
    }

    private ObservableSource buildPillarWall(ColorDao.ColorWallCount colorWallColumnCount) {
        Integer columnCount = colorWallColumnCount.getColumnCount();
        List<Observable<List<Color>>> pillarObservable = new ArrayList<>();

        // There is one pillar per group of three columns, rounded up: a count of 7 gives i = 0, 1,
        // 2 and so three pillars. A count of 0 gives no sources, and zipping no sources completes
        // without emitting.
        for (int i = 0; i * 3 < columnCount; i++) {
            pillarObservable.add(colorRepository.getColourWall(i));
        }

        return Observable.zip(pillarObservable, objects -> toPillars(objects))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private List<ColorPillar> toPillars(Object[] colorList) {
        List<ColorPillar> colorPillarList = new ArrayList<>();
        // Zip keeps source order, so index here equals the wall number passed to getColourWall and
        // the pillar number passed to getPillarImageName.
        for (int index = 0; index < colorList.length; index++) {
            ColorPillar colorPillar = new ColorPillar();
            colorPillar.setImageName(colorRepository.getPillarImageName(index));
            colorPillar.setColorList((ArrayList<Color>) colorList[index]);
            colorPillarList.add(colorPillar);
        }
        return colorPillarList;
    }

    public Observable<List<ColorPillar>> getColorWallPillars() {
        return ColorRepository.getInstance(getApplication()).getColorWallCount()
                .flatMap(colorWallCount -> buildPillarWall(colorWallCount));
    }
}
