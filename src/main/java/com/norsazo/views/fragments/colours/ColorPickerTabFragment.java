/*
 * Shows a single button that reports a tool-start action and then opens the AR colour picker,
 * passing on the idea id and name this tab was created with.
 */
package com.norsazo.views.fragments.colours;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.norsazo.ar.views.fragments.ColorPickerARFragment;
import com.norsazo.databinding.FragmentColorPickerTabBinding;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.activities.MainActivity;

public class ColorPickerTabFragment extends Fragment {
    public int ideaId;
    public String ideaName;

    /**
     * The idea id and name go into the arguments so they survive the fragment being recreated;
     * onCreate reads them back.
     */
    public static ColorPickerTabFragment newInstance(int ideaId, String ideaName) {
        Bundle bundle = new Bundle();
        bundle.putInt("idea_id", ideaId);
        bundle.putString("idea_name", ideaName);
        ColorPickerTabFragment fragment = new ColorPickerTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ColorPickerTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentColorPickerTabBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_color_picker_tab, container, false);
        binding.startScannerButton.setOnClickListener(v -> onOpenColorScanner(v));
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt gives 0 when "idea_id" was never put, for example when arguments were
            // set some other way.
            ideaId = getArguments().getInt("idea_id");
            ideaName = getArguments().getString("idea_name");
        }
    }

    private void onOpenColorScanner(View view) {
        // The action is reported before navigation, so it is logged even if showing the fragment
        // fails.
        DorderiaActionReporter.reportAction("Start Tool", "Click", "Color Scanner Tool");
        ((MainActivity) getActivity()).showFragment(ColorPickerARFragment.getInstance(ideaId, ideaName));
    }

}
