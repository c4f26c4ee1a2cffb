/*
 * Closes the hosting activity on any back press and reports it handled.
 */
package com.norsazo.framework.base;

import androidx.fragment.app.Fragment;

public class FinishOnBackFragment extends Fragment {

    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }
}
