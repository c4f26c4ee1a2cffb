/*
 * Binds a paint calculator screen: a back button, tabs with a ViewPager2, and a keypad container
 * that holds a GridView. All lookups run once against the given root.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.GridView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_paint_calculator. */
public class FragmentPaintCalculatorBinding extends ViewDataBinding {

    public final View backButton;
    /**
     * TabLayout and ViewPager2 are found separately and nothing here connects them, so keeping
     * tabs and pages in sync is left to the caller.
     */
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final View keypadContainer;
    public final GridView keypadGrid;

    public FragmentPaintCalculatorBinding(View root) {
        super(root);
        backButton = root.findViewById(R.id.backButton);
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
        keypadContainer = root.findViewById(R.id.keypadContainer);
        keypadGrid = root.findViewById(R.id.keypadGrid);
    }
}
