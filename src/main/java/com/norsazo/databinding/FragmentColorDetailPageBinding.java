/*
 * Looks up the colour detail page's views once and keeps them in final fields. These are a swatch,
 * collapsed and details containers with their back and collapse controls, three labels, favourite
 * and visualize buttons, a separator, and a tab layout with its view pager. Each is found under
 * the given root. A missing id leaves its field null.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_color_detail_page. */
public class FragmentColorDetailPageBinding extends ViewDataBinding {

    public final View colorSwatch;
    public final ViewGroup collapsedContainer;
    public final View backButton;
    public final View collapseButton;
    public final ViewGroup detailsContainer;
    public final TextView primaryLabel;
    public final TextView secondaryLabel;
    public final TextView tertiaryLabel;
    /**
     * Typed ImageView, unlike the plain-View buttons, so callers get image setters without a cast.
     */
    public final ImageView favouriteButton;
    public final View visualizeButton;
    public final View detailsSeparator;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    /**
     * Every lookup runs once, here. Views added under root after construction are not reflected in
     * these fields.
     */
    public FragmentColorDetailPageBinding(View root) {
        super(root);
        colorSwatch = root.findViewById(R.id.colorSwatch);
        collapsedContainer = root.findViewById(R.id.collapsedContainer);
        backButton = root.findViewById(R.id.backButton);
        collapseButton = root.findViewById(R.id.collapseButton);
        detailsContainer = root.findViewById(R.id.detailsContainer);
        primaryLabel = root.findViewById(R.id.primaryLabel);
        secondaryLabel = root.findViewById(R.id.secondaryLabel);
        tertiaryLabel = root.findViewById(R.id.tertiaryLabel);
        favouriteButton = root.findViewById(R.id.favouriteButton);
        visualizeButton = root.findViewById(R.id.visualizeButton);
        detailsSeparator = root.findViewById(R.id.detailsSeparator);
        tabLayout = root.findViewById(R.id.tabLayout);
        // ViewPager comes from the androidx viewpager library. A view of another type under this
        // id fails with ClassCastException at this assignment.
        viewPager = root.findViewById(R.id.viewPager);
    }
}
