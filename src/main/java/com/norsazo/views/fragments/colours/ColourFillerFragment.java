/*
 * Shows one colour full screen. onViewCreated reads a hex code from the "background_color"
 * argument, normalizes it through ColorUtils and paints the bound view with it, and a tap on that
 * view runs the activity's back handling. onResume sets the window's fullscreen flag and
 * onDestroyView clears it. The main activity's banner is hidden when the colour is applied and
 * shown again when the view goes away.
 */
package com.norsazo.views.fragments.colours;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.FragmentViewColorAnimateBinding;
import com.norsazo.framework.base.BackPressHandler2;
import com.norsazo.framework.base.ScreenTrackable;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ColorUtils;
import com.norsazo.views.activities.MainActivity;

public class ColourFillerFragment extends Fragment implements ScreenTrackable, BackPressHandler2 {

    public FragmentViewColorAnimateBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_color_animate, container, false);

        AnalyticsTracker2.getInstance().trackScreen("Color Filler", ColourFillerFragment.class);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ( (MainActivity) getActivity() ).showBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments nothing is painted and the banner is left as it was, yet onDestroyView
        // still clears fullscreen and calls showBanner.
        if (getArguments() == null) {
            return;
        }

        String colorCode = getArguments().getString("background_color");
        ( (MainActivity) getActivity() ).hideBanner();

        String normalizeHex = ColorUtils.normalizeHex(colorCode);

        // Color.parseColor throws IllegalArgumentException when the normalized string is not a
        // form it accepts, so the argument must hold a parseable hex code.
        binding.colorView.setBackgroundColor(Color.parseColor(normalizeHex));

        binding.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

}
