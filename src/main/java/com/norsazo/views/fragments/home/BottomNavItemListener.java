/*
 * Maps bottom navigation item ids 0 to 3 to navigation ids for the navigator callback, returning
 * true for a handled item and false for any other id.
 */
package com.norsazo.views.fragments.home;

import android.os.Bundle;
import android.view.MenuItem;

import com.norsazo.framework.base.ContainerFragment;
import com.norsazo.views.fragments.colours.ColourHomeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public ContainerFragment.NavigationCallback navigator;

    public BottomNavItemListener(ContainerFragment.NavigationCallback navigator) {
        this.navigator = navigator;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = 0;
        switch (item.getItemId()) {
            // These item ids match the tabs' getMenuResId values: 0 HomeTab, 1 ProductsTab, 2
            // ColoursTab, 3 MyIdeasTab.
            case 0:
                id = 1;
                navigator.onNavigate(id, null);
                return true;
            case 1:
                id = 3;
                navigator.onNavigate(id, null);
                return true;
            // Only the colours item sends arguments: the home initiator and an empty launch page
            // key, the same values ColoursTab.onReady builds when no launch page is set.
            case 2:
                id = 2;
                Bundle bundle = new Bundle();
                bundle.putString("FLOW_INITIATOR", "home");
                bundle.putString(ColourHomeFragment.LAUNCH_PAGE_KEY, "");
                navigator.onNavigate(id, bundle);
                return true;
            case 3:
                id = 4;
                navigator.onNavigate(id, null);
                return true;
        }
        return false;
    }
}
