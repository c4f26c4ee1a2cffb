/*
 * Supplies the pager's pages from two parallel lists, titles and fragments, which setFragments
 * refills from a LinkedHashMap so that page i shows entry i's fragment under its key. setFragments
 * does not notify the pager, so callers notify after calling it.
 */
package com.norsazo.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The search result pages, titled by the map's keys in insertion order.
 */
public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    public SearchPagerAdapter(FragmentManager fm) {
        // Only the visible page is resumed; the other pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setFragments(LinkedHashMap<String, Fragment> pages) {
        // Both lists are cleared and filled together so that their indexes keep matching.
        titles.clear();
        fragments.clear();
        for (Map.Entry<String, Fragment> page : pages.entrySet()) {
            titles.add(page.getKey());
            fragments.add(page.getValue());
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** Pages are replaced on each search, so the pager rebuilds every page on notify. */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
