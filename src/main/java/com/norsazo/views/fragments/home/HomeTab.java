/*
 * Bottom tab that hosts HomeFragment, with menu id 0 and its own back handling.
 */
package com.norsazo.views.fragments.home;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.ContainerFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.views.fragments.HomeFragment;

public class HomeTab extends ContainerFragment {

    @Override
    public int getTitleResId() {
        return R.drawable.bottom_menu_home;
    }

    @Override
    public int getMenuResId() {
        return 0;
    }

    @Override
    public String getTitle(Context context) {
        String homeTabLabel = LocalizationUtils.getLocalizedString(
                context, "mainmenu_Home");
        return homeTabLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingFragment = new HomeFragment();
    }

    @Override
    public boolean onBackPressed() {
        // With more than one entry on the child back stack, back goes to the fragment shown in the
        // container if it is a BaseFragment; otherwise one entry is popped. With one entry or
        // none, the activity finishes. Every branch returns true.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            Fragment frg = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());
            if (frg != null && frg instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) frg;
                baseFragment.onBackPressed();
            } else
                getChildFragmentManager().popBackStack();
        } else
            getActivity().finish();
        return true;
    }
}
