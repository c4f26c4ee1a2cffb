/*
 * A view model that gives a screen the colours for a list of colour ids as LiveData from the
 * shared colour repository.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.norsazo.entity.colors.Color;
import com.norsazo.persistance.repository.ColorRepository;

import java.util.List;

public class ColorSetViewModel extends AndroidViewModel {

    public ColorSetViewModel(Application application) {
        super(application);
    }

    /**
     * The colours of a colour combination.
     */
    public LiveData<List<Color>> getColorSetLiveData(List<String> colorIds) {
        // Fetches the repository singleton on each call, tied to the application rather than to
        // the screen.
        return ColorRepository.getInstance(getApplication()).getColorSet(colorIds);
    }
}
