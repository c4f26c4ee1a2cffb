/*
 * Bottom tab that hosts MyIdeasFragment, with menu id 3, which BottomNavItemListener maps to
 * navigation id 4.
 */
package com.norsazo.views.fragments.home;

import android.content.Context;
import android.os.Bundle;

import com.norsazo.framework.base.ContainerFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.views.fragments.myideas.MyIdeasFragment;

public class MyIdeasTab extends ContainerFragment {

    @Override
    public int getTitleResId() {
        return R.drawable.bottom_menu_idea;
    }

    @Override
    public int getMenuResId() {
        return 3;
    }

    @Override
    public String getTitle(Context context) {
        // The title is looked up by key at runtime through LocalizationUtils rather than from a
        // string resource.
        String myIdeasTabLabel = LocalizationUtils.getLocalizedString(
                context, "mainmenu_bottomNavBar_MyIdeas");
        return myIdeasTabLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingFragment = new MyIdeasFragment();
    }
}
