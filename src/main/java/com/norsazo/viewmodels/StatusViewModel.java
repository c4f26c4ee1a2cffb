/*
 * Holds a label, empty by default, and an enabled flag, false by default. Both fields are public,
 * so the accessors and direct field access see the same values.
 */
package com.norsazo.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class StatusViewModel extends AndroidViewModel {

    public String label = "";
    public boolean enabled = false;


    public StatusViewModel(Application application) {
        super(application);
    }

	public String getLabel() {
		return label;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
