/*
 * Displays a heading and description for a search with no results, both taken from its argument
 * bundle; without arguments the layout's own text stays untouched.
 */
package com.norsazo.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.norsazo.databinding.FragmentEmptySearchResultBinding;
import com.norsazo.letscolourDulux_ChinaCN.R;

public class EmptySearchResultFragment extends Fragment {
    public FragmentEmptySearchResultBinding binding;

    /**
     * Argument keys a caller must use when building the bundle; the values are shown exactly as
     * given.
     */
    public final String headingKey = "search_result_heading";
    public final String descriptionKey = "search_result_description";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field so onViewCreated can set the heading and description views.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_empty_search_result, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A bundle missing either key yields null from getString, which leaves that text view
        // empty.
        if (getArguments() != null) {
            String heading = getArguments().getString(headingKey);
            String description = getArguments().getString(descriptionKey);
            binding.headingText.setText(heading);
            binding.descriptionText.setText(description);
        }
    }
}
