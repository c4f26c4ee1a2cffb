/*
 * Binds a search page: a custom search text field, a results group, and tabs with a classic
 * ViewPager, all found under one root in the constructor.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.norsazo.framework.base.SimpleSearchEditText;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_search_page. */
public class FragmentSearchPageBinding extends ViewDataBinding {

    public final SimpleSearchEditText searchEditText;
    public final ViewGroup resultsLayout;
    public final TabLayout tabLayout;
    /**
     * This is the ViewPager from androidx.viewpager, not the ViewPager2 used in the paint
     * calculator binding, so it takes a PagerAdapter rather than a RecyclerView adapter.
     */
    public final ViewPager viewPager;

    public FragmentSearchPageBinding(View root) {
        super(root);
        searchEditText = root.findViewById(R.id.searchEditText);
        resultsLayout = root.findViewById(R.id.resultsLayout);
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
    }
}
