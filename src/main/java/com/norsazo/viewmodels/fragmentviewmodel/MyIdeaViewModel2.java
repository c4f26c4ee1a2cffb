/*
 * Hands screens the saved idea colours from MyIdeaColorsRepository, subscribed on the io scheduler
 * and delivered on the main thread; the idea-name and colour repositories are also created in the
 * constructor and kept as public fields.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.myidea.MyIdeaColorsCustomClass;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.MyIdeaColorsRepository;
import com.norsazo.persistance.repository.MyIdeaNameRepository;

import java.util.List;

public class MyIdeaViewModel2 extends AndroidViewModel {

    /**
     * Repository singletons fetched once per view model in the constructor.
     */
    public MyIdeaNameRepository myIdeaNameRepository;
    public MyIdeaColorsRepository myIdeaColorsRepository;
    public ColorRepository colorRepository;


    public MyIdeaViewModel2(Application application) {
        super(application);
        myIdeaNameRepository = MyIdeaNameRepository.getInstance(application);
        myIdeaColorsRepository = MyIdeaColorsRepository.getInstance(application);
        colorRepository = ColorRepository.getInstance(application);
    }



    public io.reactivex.Observable<List<MyIdeaColorsCustomClass>> loadIdeaColors() {
        return myIdeaColorsRepository.getAllIdeaColors()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }



}
