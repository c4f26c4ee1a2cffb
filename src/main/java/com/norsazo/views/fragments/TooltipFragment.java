/*
 * Walks the user through tip panels by switching their visibility, and ends first-time setup when
 * any close button is tapped. Next buttons go from tip one to two, two to three and three to four.
 * Underlined back links step one tip back, and every close handler calls
 * MainActivity.finishFirstTimeSetup.
 */
package com.norsazo.views.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.norsazo.databinding.FragmentTooltipBinding;
import com.norsazo.framework.base.FinishOnBackFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.activities.MainActivity;

public class TooltipFragment extends FinishOnBackFragment {

    private FragmentTooltipBinding binding;

    public TooltipFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tooltip, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the first tip is made visible here. Each handler hides the current panel before
        // showing the next one, so one tip is on screen at a time.
        binding.firstTip.setVisibility(View.VISIBLE);

        binding.firstTipNext.setOnClickListener(v -> {
            binding.firstTip.setVisibility(View.GONE);
            binding.secondTip.setVisibility(View.VISIBLE);
        });

        binding.secondTipNext.setOnClickListener(v -> {
            binding.secondTip.setVisibility(View.GONE);
            binding.thirdTip.setVisibility(View.VISIBLE);
        });

        binding.thirdTipNext.setOnClickListener(v -> showFourthTip(v));
        // All five close buttons end setup the same way, and their handler methods have identical
        // bodies.
        binding.firstCloseButton.setOnClickListener(v -> dismissTipOne(v));
        binding.secondCloseButton.setOnClickListener(v -> dismissTipTwo(v));
        binding.thirdCloseButton.setOnClickListener(v -> dismissTipThree(v));
        binding.fourthCloseButton.setOnClickListener(v -> dismissTipFour(v));
        binding.fifthCloseButton.setOnClickListener(v -> dismissTipFive(v));

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline to
        // the back link.
        binding.secondTipBack.setPaintFlags(binding.secondTipBack.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // showNextTip moves back from tip two to tip one.
        binding.secondTipBack.setOnClickListener(v -> showNextTip(v));

        binding.thirdTipBack.setPaintFlags(binding.thirdTipBack.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.thirdTipBack.setOnClickListener(v -> showSecondTip(v));

        binding.fourthTipBack.setPaintFlags(binding.fourthTipBack.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.fourthTipBack.setOnClickListener(v -> showThirdTip(v));
    }

    /**
     * Moves back from tip three to tip two.
     */
    private void showSecondTip(View v) {
        binding.thirdTip.setVisibility(View.GONE);
        binding.secondTip.setVisibility(View.VISIBLE);
    }

    /**
     * Moves back from tip four to tip three.
     */
    private void showThirdTip(View v) {

        binding.fourthTip.setVisibility(View.GONE);
        binding.thirdTip.setVisibility(View.VISIBLE);
    }

    /**
     * Moves forward from tip three to tip four. Tip four has no next handler here, only back and
     * close.
     */
    private void showFourthTip(View v) {

        binding.thirdTip.setVisibility(View.GONE);
        binding.fourthTip.setVisibility(View.VISIBLE);
    }

    /**
     * The host must be a MainActivity, because the cast throws otherwise.
     */
    private void dismissTipOne(View v) {
        ((MainActivity) getActivity()).finishFirstTimeSetup();
    }

    private void dismissTipTwo(View v) {
        ((MainActivity) getActivity()).finishFirstTimeSetup();
    }

    private void dismissTipThree(View v) {
        ((MainActivity) getActivity()).finishFirstTimeSetup();
    }

    private void dismissTipFour(View v) {
        ((MainActivity) getActivity()).finishFirstTimeSetup();
    }

    private void dismissTipFive(View v) {
        ((MainActivity) getActivity()).finishFirstTimeSetup();
    }

    private void showNextTip(View v) {
        binding.secondTip.setVisibility(View.GONE);
        binding.firstTip.setVisibility(View.VISIBLE);
    }
}
