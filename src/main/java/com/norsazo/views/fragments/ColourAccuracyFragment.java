/*
 * Shows a colour-accuracy disclaimer screen: the layout is inflated in onCreateView, and once the
 * view exists its title and message are filled from localized string keys.
 */
package com.norsazo.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.norsazo.databinding.FragmentColourAccuracyBinding;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.LocalizationUtils;

public class ColourAccuracyFragment extends BaseFragment {
    public FragmentColourAccuracyBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field so onViewCreated can reach the title and message views.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_colour_accuracy, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both texts come from LocalizationUtils lookups rather than layout strings, so they
        // follow the app's localization.
        binding.titleText.setText(LocalizationUtils.getLocalizedString(getContext(), "mainmenu_connectWithUs_colourAccuracy"));
        binding.messageText.setText(LocalizationUtils.getLocalizedString(getContext(), "mainmenu_colouraccuracydisclaimermessage"));
    }
}
