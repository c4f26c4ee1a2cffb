/*
 * Wraps the colour DAO for the colour screens, mostly as RxJava sources whose queries run only
 * when a subscriber runs the callable, and in two cases as Room LiveData. Wall queries address
 * pillars of three columns. List queries return colours in database id order unless they are
 * re-sorted to the caller's id order. Page counts split results into pages of 48. One lazily
 * created instance holds the DAO taken from the database singleton.
 */
package com.norsazo.persistance.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.norsazo.entity.colors.Color;
import com.norsazo.model.CieLab;
import com.norsazo.persistance.BrandsDatabase;
import com.norsazo.persistance.repository.dao.ColorDao;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * The colours and the colour wall. A wall page is one pillar: three columns of sixteen colours.
 */
public class ColorRepository {

    /**
     * Three columns of sixteen colours per pillar; getPageCount divides by this.
     */
    private static final int PAGE_SIZE = 48;

    /**
     * Created by the first getInstance call and reused afterwards, so the database comes from the
     * first context passed in.
     */
    private static ColorRepository colorRepository;
    private final ColorDao colorDao;

    private ColorRepository(Context context) {
        colorDao = BrandsDatabase.getInstance(context).getColorDao();
    }

    public static ColorRepository getInstance(Context context) {
        if (colorRepository == null) {
            colorRepository = new ColorRepository(context);
        }
        return colorRepository;
    }

    /**
     * The colours of the given pillar, row by row across its three columns.
     */
    public Observable<List<Color>> getColourWall(int pillarIndex) {
        // Columns count from 1, so pillar p covers columns 3p+1 to 3p+3: pillar 0 is columns 1 to
        // 3, and pillar 2 is columns 7 to 9.
        return Observable.fromCallable(() -> colorDao.getColourWall(pillarIndex * 3 + 1, pillarIndex * 3 + 3));
    }

    public Observable<ColorDao.ColorWallCount> getColorWallCount() {
        return Observable.fromCallable(colorDao::getColorWallCount);
    }

    public String getPillarImageName(int pillarIndex) {
        return colorDao.getPillarImageName(pillarIndex);
    }

    /**
     * The wall column (from 1) of the colour, or -1 when the colour is not on the wall.
     */
    public Maybe<Integer> getColourPillarNumber(String colorId) {
        return Maybe.fromCallable(() -> {
            Integer columnNumber = colorDao.getColourColumnNumber(colorId);
            // Maybe.fromCallable would complete empty on null, so a colour that is not on the wall
            // is mapped to -1 and still emits a value.
            return columnNumber == null ? -1 : columnNumber;
        });
    }

    public Observable<List<Color>> getColors() {
        return Observable.fromCallable(colorDao::getColors);
    }

    public Observable<List<Color>> getColorsById(List<String> colorIds) {
        return Observable.fromCallable(() -> colorDao.getColorsById(colorIds));
    }

    public Maybe<List<Color>> getColorsByIdMayBe(List<String> colorIds) {
        return Maybe.fromCallable(() -> colorDao.getColorsById(colorIds));
    }

    /**
     * The colours in the order of the given ids.
     */
    public Maybe<List<Color>> getColorsByIdMayBeAsIs(List<String> colorIds) {
        // The DAO returns rows in id order, so they are re-sorted here to follow colorIds.
        return Maybe.fromCallable(() -> inGivenOrder(colorIds, colorDao.getColorsById(colorIds)));
    }

    public Observable<List<Color>> getColorsOrderData(List<String> colorIds, String orderData) {
        return Observable.fromCallable(() -> inGivenOrder(colorIds, colorDao.getColorsById(colorIds)));
    }

    /**
     * The number of wall pages the given colours fill.
     */
    public Observable<Integer> getPageCount(List<String> colorIds, String orderData) {
        // Ceiling division over the colours found, not over the ids passed in: 49 colours give (49
        // + 47) / 48 = 2 pages, and none give 0.
        return Observable.fromCallable(() -> (colorDao.getColorsById(colorIds).size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    public LiveData<Color> getColorDetails(String colorId, String myIdeaId) {
        return colorDao.getColorDetails(colorId);
    }

    public LiveData<List<Color>> getColorSet(List<String> colorIds) {
        return colorDao.getColorSet(colorIds);
    }

    public Completable updateFavoritesForColor(String ideaGeneratedId, String colorId, int favourite) {
        // The update runs only on subscription, and the DAO's count of changed rows is dropped.
        return Completable.fromAction(() -> colorDao.updateFavourite(colorId, favourite));
    }

    public Observable<List<CieLab>> getAllCieLabValues() {
        return Observable.fromCallable(colorDao::getAllCieLabValues);
    }

    public Observable<List<CieLab>> getCieLabValues(List<String> colorIds) {
        return Observable.fromCallable(() -> colorDao.getCieLabValues(colorIds));
    }

    public Observable<List<Color>> searchColors(String text) {
        return Observable.fromCallable(() -> colorDao.searchColors(text));
    }

    /**
     * For each id in turn, adds the first colour with that uid and stops searching. Ids with no
     * colour are skipped, and an id listed twice adds its colour twice. Cost is the number of ids
     * times the number of colours.
     */
    private static List<Color> inGivenOrder(List<String> colorIds, List<Color> colors) {
        List<Color> ordered = new ArrayList<>();
        for (String colorId : colorIds) {
            for (Color color : colors) {
                if (color.getUid().equals(colorId)) {
                    ordered.add(color);
                    break;
                }
            }
        }
        return ordered;
    }
}
