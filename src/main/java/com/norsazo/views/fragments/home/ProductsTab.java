/*
 * Bottom tab that hosts ProductFinderFragment, with menu id 1, which BottomNavItemListener maps to
 * navigation id 3.
 */
package com.norsazo.views.fragments.home;

import android.content.Context;
import android.os.Bundle;

import com.norsazo.framework.base.ContainerFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.views.fragments.products.ProductFinderFragment;

public class ProductsTab extends ContainerFragment {

    @Override
    public int getTitleResId() {
        return R.drawable.bottom_menu_products;
    }

    @Override
    public int getMenuResId() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        // The title is looked up by key at runtime through LocalizationUtils rather than from a
        // string resource.
        String projectsTabLabel = LocalizationUtils.getLocalizedString(
                context, "mainmenu_Products");

        return projectsTabLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingFragment = new ProductFinderFragment();
    }
}
