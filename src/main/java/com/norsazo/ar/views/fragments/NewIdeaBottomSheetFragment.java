/*
 * Hosts a NewIdeaFragment inside a bottom sheet dialog and passes itself to that child as its
 * NewIdeaBottomSheetClickListners, so the form's close and submit come back to onCloseDialog and
 * onSubmitButtonClicked here. Both callbacks dismiss the sheet. Only closing also tells the
 * optional closeButtonClickedListner given to the constructor.
 */
package com.norsazo.ar.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.fragments.myideas.NewIdeaFragment;

/**
 * Bottom sheet of the visualizer that holds the new idea form. The form publishes the created
 * idea, which the visualizer saves to; closing the form hands back to the visualizer's listener.
 */
public class NewIdeaBottomSheetFragment extends BottomSheetDialogFragment implements NewIdeaBottomSheetClickListners {

    public interface closeButtonClickedListner {
        void onCloseButtonClicked();
    }

    /**
     * Set only by the one-argument constructor. It stays null when the no-argument constructor is
     * used, and onCloseDialog then only dismisses.
     */
    private closeButtonClickedListner closeListener;

    public NewIdeaBottomSheetFragment() {
    }

    public NewIdeaBottomSheetFragment(closeButtonClickedListner closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_idea_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When state is being restored, the child fragment manager brings back the earlier form
        // itself. Replacing it again would swap that restored form for a blank one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.new_idea_sheet_container, new NewIdeaFragment(this))
                    .commit();
        }
    }

    @Override
    public void onCloseDialog() {
        dismiss();
        // The listener is optional, so the null check lets a sheet built without one still close.
        if (closeListener != null) {
            closeListener.onCloseButtonClicked();
        }
    }

    @Override
    public void onSubmitButtonClicked() {
        // Submitting only dismisses the sheet. The close listener is not told, so its callback
        // fires on close alone.
        dismiss();
    }
}
