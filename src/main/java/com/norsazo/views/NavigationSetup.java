/*
 * Attaches click actions to the drawer's information rows. Colour accuracy and about open
 * fragments, and cookie settings opens the preference centre. Feedback calls handleCookieConsent
 * with the tapped view. apply must run once the NavigationView holds these ids.
 */
package com.norsazo.views;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.ColourAccuracyFragment;
import com.norsazo.views.fragments.ThirdPartyListFragment;

/**
 * Wires the drawer's information rows that NavigationMenuHandler only fills with text: colour
 * accuracy, about (the licence list), cookie settings and feedback. The drawer closes after each.
 */
public class NavigationSetup {
    private final NavigationView navigationView;
    private final MainActivity mainActivity;

    public NavigationSetup(NavigationView navigationView, MainActivity mainActivity) {
        this.navigationView = navigationView;
        this.mainActivity = mainActivity;
    }

    /**
     * Each findViewById must find its row, or setting the listener throws.
     */
    public void apply() {
        onClick(R.id.navigation_item_accuracy, v -> mainActivity.showFragment(new ColourAccuracyFragment()));
        onClick(R.id.tv_about, v -> mainActivity.showFragment(new ThirdPartyListFragment()));
        onClick(R.id.navigation_cookie_setting, v -> mainActivity.showPreferenceCenter());
        // The method reference passes the tapped view on to handleCookieConsent.
        onClick(R.id.tv_survey, mainActivity::handleCookieConsent);
    }

    /**
     * The action runs first, then the drawer closes if it is open from the start edge.
     */
    private void onClick(int id, View.OnClickListener action) {
        navigationView.findViewById(id).setOnClickListener(v -> {
            action.onClick(v);
            // This expects the NavigationView's direct parent to be a DrawerLayout, or the cast
            // throws.
            DrawerLayout drawerLayout = (DrawerLayout) navigationView.getParent();
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
    }
}
