/*
 * Shows one third-party licence, picked by the license_index argument from the R.array.licenses
 * string array, as HTML in a scrollable text view.
 */
package com.norsazo.views.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.norsazo.databinding.FragmentThirdPartyDetailBinding;
import com.norsazo.letscolourDulux_ChinaCN.R;

public class ThirdPartyDetailFragment extends Fragment {

    private int licenseIndex;
    private FragmentThirdPartyDetailBinding binding;

    public ThirdPartyDetailFragment() {
    }

    public static ThirdPartyDetailFragment newInstance(Bundle args) {
        ThirdPartyDetailFragment fragment = new ThirdPartyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments or no key, the index stays 0, so the first licence is shown.
            licenseIndex = getArguments().getInt("license_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_third_party_detail, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.licenseText.setMovementMethod(new ScrollingMovementMethod());

        // The index must lie within the array. The list screen passes the index its adapter emits
        // for a row of R.array.libs, so the two arrays need matching order.
        String license = getContext().getResources().getStringArray(R.array.licenses)[this.licenseIndex];

        // Html.fromHtml with a flags argument exists from API 24 (N), and older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.licenseText.setText(Html.fromHtml(license, Html.FROM_HTML_MODE_COMPACT));
        } else {
            binding.licenseText.setText(Html.fromHtml(license));  // or for older api
        }

    }
}
