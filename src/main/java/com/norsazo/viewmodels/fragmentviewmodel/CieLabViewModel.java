/*
 * Exposes CIE Lab values, colours by ID and colour-family info as observables. Each method fetches
 * the repository singleton on every call, subscribes on the io scheduler and delivers on the main
 * thread, which keeps the queries off the UI thread.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.colors.Color;
import com.norsazo.model.CieLab;
import com.norsazo.model.ColorFamilyInfo;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.productstocolor.ProductsToColorFamilyRepository;

import io.reactivex.Observable;

import java.util.List;

public class CieLabViewModel extends AndroidViewModel {

    public CieLabViewModel(Application application) {
        super(application);
    }

    public Observable<List<CieLab>> getAllCieLabValues() {
        return ColorRepository.getInstance(getApplication()).getAllCieLabValues().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<CieLab>> getCieLabValuesFor(List<String> colorIds) {
        return ColorRepository.getInstance(getApplication()).getCieLabValues(colorIds).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<Color>> getColorsById(List<String> mayBeColors, boolean itself) {
        // The itself flag picks getColorsByIdMayBeAsIs when true and getColorsByIdMayBe when
        // false. The chosen source goes through toObservable before the schedulers are applied, so
        // both paths share the same threading.
        return (itself ? ColorRepository.getInstance(getApplication()).getColorsByIdMayBeAsIs(mayBeColors) : ColorRepository.getInstance(getApplication()).getColorsByIdMayBe(mayBeColors)).toObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Colour families come from ProductsToColorFamilyRepository rather than from ColorRepository.
     */
    public Observable<List<ColorFamilyInfo>> getColorFamilies() {
        return ProductsToColorFamilyRepository.getInstance(getApplication()).getColorFamilyInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
