/*
 * Binds a colour home layout: tabs with a classic ViewPager and a TextView for an empty state, all
 * found under one root at construction.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_color_home. */
public class LayoutColorHomeBinding extends ViewDataBinding {

    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final TextView emptyStateView;

    public LayoutColorHomeBinding(View root) {
        super(root);
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
        // Typed as TextView, so the emptyStateView id must name a text view, or the assignment
        // throws.
        emptyStateView = root.findViewById(R.id.emptyStateView);
    }
}
