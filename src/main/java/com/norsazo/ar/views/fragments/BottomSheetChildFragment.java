package com.norsazo.ar.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.fragments.colours.ColourHomeFragment;

/**
 * Child page of the visualizer's colour sheet, placed in the visualizer's
 * R.id.visualizer_child_fragment_container. It opens the colour section (FLOW_INITIATOR
 * "visualizer") over itself in that container, as the section's target, and hands the colours
 * picked there (request 2, result 5000) on to the visualizer.
 */
public class BottomSheetChildFragment extends Fragment {

    private boolean colourSectionOpened;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null && !colourSectionOpened) {
            colourSectionOpened = true;
            openColourSection();
        }
    }

    /** The section shares this fragment's manager, so this fragment can be its target. */
    public void openColourSection() {
        Bundle args = new Bundle();
        args.putString("FLOW_INITIATOR", "visualizer");
        ColourHomeFragment colourHomeFragment = new ColourHomeFragment();
        colourHomeFragment.setArguments(args);
        colourHomeFragment.setTargetFragment(this, 2);
        getParentFragmentManager().beginTransaction()
                .replace(R.id.visualizer_child_fragment_container, colourHomeFragment, ColourHomeFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getParentFragment() != null) {
            getParentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
