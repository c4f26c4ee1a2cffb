/*
 * Bottom tab that hosts ColourHomeFragment, with a localized title, a drawable icon and menu id 2.
 * onCreate prepares the child fragment with default arguments; onReady later replaces those
 * arguments and asks it to restore a page.
 */
package com.norsazo.views.fragments.home;

import android.content.Context;
import android.os.Bundle;

import com.norsazo.framework.base.ContainerFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.views.fragments.colours.ColourHomeFragment;

public class ColoursTab extends ContainerFragment {

    @Override
    public int getTitleResId() {
        return R.drawable.bottom_menu_colours;
    }

    @Override
    public int getMenuResId() {
        return 2;
    }

    @Override
    public String getTitle(Context context) {
        String colorsTabLabel = LocalizationUtils.getLocalizedString(
                context, "mainmenu_Colours");
        return colorsTabLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingFragment = new ColourHomeFragment();
        Bundle args = new Bundle();
        args.putString("FLOW_INITIATOR", "home");
        pendingFragment.setArguments(args);
    }

    @Override
    public void onReady() {
        Bundle args = new Bundle();

        // A non-empty launch page key makes the tab forward its own arguments unchanged. Missing
        // arguments or an empty key give a default bundle with the home initiator and an empty
        // launch page. The cast below requires pendingFragment to still be the ColourHomeFragment
        // created in onCreate.
        if (getArguments() != null && getArguments().getString(ColourHomeFragment.LAUNCH_PAGE_KEY, "").length() > 0) {
            args = getArguments();
        } else {
            args.putString("FLOW_INITIATOR", "home");
            args.putString(ColourHomeFragment.LAUNCH_PAGE_KEY, "");
        }

        pendingFragment.setArguments(args);
        ((ColourHomeFragment) pendingFragment).restorePage(args);
    }
}
