package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.a_2;

import com.norsazo.entity.myidea.MyIdeaColorsCustomClass;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.MyIdeaColorsRepository;
import com.norsazo.persistance.repository.MyIdeaNameRepository;

import java.util.List;

/**
 * The idea name and colour repositories are set up here. Only the colour repository is queried,
 * through loadIdeaColors.
 */
public class MyIdeaViewModel2 extends a_2 {

    public MyIdeaNameRepository myIdeaNameRepository;
    public MyIdeaColorsRepository myIdeaColorsRepository;
    public ColorRepository colorRepository;


    public MyIdeaViewModel2(Application application) {
        super(application);
        myIdeaNameRepository = MyIdeaNameRepository.getInstance(application);
        myIdeaColorsRepository = MyIdeaColorsRepository.getInstance(application);
        colorRepository = ColorRepository.getInstance(application);
    }



    public io.reactivex.k<List<MyIdeaColorsCustomClass>> loadIdeaColors() {
        return myIdeaColorsRepository.getAllIdeaColors()
                .P(io.reactivex.schedulers.a_2.c())
                .D(io.reactivex.android.schedulers.a_2.a());
    }



}
