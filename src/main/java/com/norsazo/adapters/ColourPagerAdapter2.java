package com.norsazo.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The colour section's tabs: one page per map entry, titled by its key, in the map's order.
 */
public class ColourPagerAdapter2 extends FragmentStatePagerAdapter {

    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    public ColourPagerAdapter2(FragmentManager fm, Map<String, Fragment> pages) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        for (Map.Entry<String, Fragment> page : pages.entrySet()) {
            titles.add(page.getKey());
            fragments.add(page.getValue());
        }
    }

    /** The page with this title, ignoring case; 0 (the first page) when there is none. */
    public int getPositionForTitle(String title) {
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i) != null && titles.get(i).equalsIgnoreCase(title)) {
                return i;
            }
        }
        return 0;
    }

    public Fragment getFragment(int position) {
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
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
}
