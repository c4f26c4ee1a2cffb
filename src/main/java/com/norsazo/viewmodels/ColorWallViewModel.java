/*
 * Fetches colour wall 0 and regroups it from rows three colours wide into columns, loading on the
 * io scheduler and delivering on the main thread.
 */
package com.norsazo.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.colors.Color;
import com.norsazo.persistance.repository.ColorRepository;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ColorWallViewModel extends AndroidViewModel {
    public ColorRepository colorRepository;

    public ColorWallViewModel(Application app) {
        super(app);
        colorRepository = ColorRepository.getInstance(app);
    }

    /**
     * Every list emitted by the wall observable is regrouped on its own into a new list.
     */
    public Observable<List<Color>> getSortedColorWall() {
        return colorRepository.getColourWall(0)
                .map(colors -> {
                    List<Color> modifiedColorList = new ArrayList<>();

                    // A null list from the repository gives an empty list rather than an error.
                    if (colors != null) {
                        List<Color> secondColumn = new ArrayList<>();
                        List<Color> lastColumn = new ArrayList<>();

                        for (int index = 0; index < colors.size(); index++) {
                            Color color = colors.get(index);
                            // Position modulo 3 picks the column. The output is column 0, then 1,
                            // then 2, each kept in its original order: [a, b, c, d, e, f] becomes
                            // [a, d, b, e, c, f].
                            int rowId = index % 3;
                            switch (rowId) {
                                case 0:
                                    modifiedColorList.add(color);
                                    break;
                                case 1:
                                    secondColumn.add(color);
                                    break;
                                case 2:
                                    lastColumn.add(color);
                                    break;
                            }
                        }
                        modifiedColorList.addAll(secondColumn);
                        modifiedColorList.addAll(lastColumn);
                    }
                    return modifiedColorList;
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
