package com.norsazo.ar.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.LocalizationUtils;

/**
 * The colour scanner screen opened from the colour section's scanner tab, for the idea the
 * colours would be saved to ("idea_id", "idea_name").
 */
public class ColorPickerARFragment extends Fragment {

    public int ideaId;
    public String ideaName;

    public static ColorPickerARFragment getInstance(int ideaId, String ideaName) {
        Bundle args = new Bundle();
        args.putInt("idea_id", ideaId);
        args.putString("idea_name", ideaName);
        ColorPickerARFragment fragment = new ColorPickerARFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ideaId = getArguments().getInt("idea_id");
            ideaName = getArguments().getString("idea_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_picker_ar, container, false);
        ((TextView) view.findViewById(R.id.scannerTitle)).setText(LocalizationUtils.getLocalizedString(getContext(), "scanner_colour_picker_title"));
        ((TextView) view.findViewById(R.id.scannerIdeaName)).setText(ideaName);
        view.findViewById(R.id.scannerBackButton).setOnClickListener(v -> getActivity().onBackPressed());
        return view;
    }
}
