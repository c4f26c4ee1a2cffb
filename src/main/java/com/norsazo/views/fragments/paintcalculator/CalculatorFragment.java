/*
 * Hosts the paint calculator for the product passed in the arguments: a two-tab pager of entry
 * pages with one shared keypad beneath it. Key presses from KeypadAdapter come back through
 * onKeyPressed, are tagged with the current tab's name and published on inputSubject, which both
 * pages read. A page that finishes a calculation publishes the area on resultSubject, and the
 * fragment answers by opening PaintEstimateFragment with that area. Both subjects are created in
 * onViewCreated before the adapter is built, because the adapter hands them to the page holders.
 */
package com.norsazo.views.fragments.paintcalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.FragmentPaintCalculatorBinding;
import com.norsazo.entity.brands.Products;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.DetailPageListener;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.views.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

public class CalculatorFragment extends BaseFragment implements DetailPageListener, KeypadListener {
    public PublishSubject<KeypadInput> inputSubject;
    public PublishSubject<String> resultSubject;
    public FragmentPaintCalculatorBinding binding;
    public String[] tabTitles = new String[2];
    public Products product;
    /**
     * Holds only the result subscription, and is cleared when the view is destroyed.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public final String TAG = CalculatorFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The caller must put a parcelable Products under "product", because its name is later
        // shown on both pages.
        product = getArguments().getParcelable("product");
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_paint_calculator, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each created view gets new subjects, and they must exist before the adapter below passes
        // them to the page holders.
        inputSubject = PublishSubject.create();
        resultSubject = PublishSubject.create();
        binding.viewPager.setAdapter(new CalculatorAdapter(product.getName(), inputSubject, resultSubject));
        binding.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.tab_selected_color));
        binding.tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.grey_color), ContextCompat.getColor(getContext(), R.color.tab_selected_color));
        binding.backButton.setOnClickListener(v -> ((MainActivity) getActivity()).onBackPressed());

        initTabTitles();
        // Tab text comes from tabTitles, so initTabTitles must run before the mediator is
        // attached.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> configureTab(tab, position)).attach();
        // The keypad is built once the container has been measured
        binding.keypadContainer.post(() -> setupKeypadDeferred());

        io.reactivex.disposables.Disposable observable = resultSubject.subscribe((result) -> onTotalAreaReady(result));
        AnalyticsTracker2.getInstance().trackScreenView("Calculator Result", CalculatorFragment.class);
        disposables.add(observable);

    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(tabTitles[position]);
    }

    private void setupKeypadDeferred() {
        setupKeypad();
    }

    public final void setupKeypad() {
        // KeypadAdapter splits this measured height into key rows, and before layout
        // getMeasuredHeight would return zero.
        KeypadAdapter adapter = new KeypadAdapter(CalculatorFragment.this, buildKeypadKeys(), binding.keypadContainer.getMeasuredHeight());
        binding.keypadGrid.setAdapter(adapter);
    }

    private void onTotalAreaReady(String totalArea) {
        // Blank results are ignored, so only a non-empty area opens the estimate page.
        if (totalArea != null && !totalArea.trim().isEmpty()) {
            openResultFragment(totalArea);
        }
    }

    public final void openResultFragment(String totalArea) {
        PaintEstimateFragment fragment = new PaintEstimateFragment();
        // Reuses this fragment's own arguments bundle rather than a copy, so the estimate page
        // also receives "product", with the area added under "Total Area".
        Bundle args = getArguments();
        args.putString("Total Area", totalArea);

        // Analytics gets the area with a square-metre suffix, so "7.50" is sent as "7.50m²".
        AnalyticsEvents.trackCalculatorCalculate(totalArea + "m\u00b2");

        fragment.setArguments(args);
        fragment.setTargetFragment(this, 100);
        ((MainActivity) getActivity()).addFragmentWithTag(fragment, PaintEstimateFragment.class.getName());
    }

    public final ArrayList<String> buildKeypadKeys() {
        ArrayList<String> keys = new ArrayList<>();

        // The keys run 1 to 9, then the separator, 0 and the calculate label, and KeypadAdapter
        // relies on the calculate label being at index 11.
        for (int i = 1; i <= 9; i++) {
            keys.add("" + i);
        }

        keys.add(LocalizationUtils.getLocalizedString(getContext(), "paintcalculator_measurementseparator"));
        keys.add("0");

        String tickMarkStr = LocalizationUtils.getLocalizedString(getContext(), "paintcalculator_calculate");
        keys.add(tickMarkStr); // Green Tick on Keypad
        return keys;
    }

    public final void initTabTitles() {
        tabTitles[0] = LocalizationUtils.getLocalizedString(getContext(), "paintcalculator_total_area_title");
        tabTitles[1] = LocalizationUtils.getLocalizedString(getContext(), "paintcalculator_height_width_title");
    }

    @Override
    public void onKeyPressed(String value) {
        // These names must match the strings the holders filter on, apart from case: page 1 is
        // height and width, and every other page is total area.
        String tab = binding.viewPager.getCurrentItem() == 1 ? "Height & Width" : "Total Area";
        KeypadInput keypadInput = new KeypadInput();
        keypadInput.setValue(value);
        keypadInput.setTabName(tab);
        inputSubject.onNext(keypadInput);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = data.getExtras();
        if (extras != null) {
            // Forwards any extras to this fragment's own target under its target request code, and
            // always reports RESULT_OK whatever resultCode was received.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtras(extras));
        }
    }
}
