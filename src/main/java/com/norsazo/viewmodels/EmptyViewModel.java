/*
 * A view model that holds only its Application and adds no state or behaviour.
 */
package com.norsazo.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class EmptyViewModel extends AndroidViewModel {


    public EmptyViewModel(Application application) {
        super(application);
    }

}
