package com.norsazo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_navigation_drawer, the drawer's rows. */
public class LayoutNavigationDrawerBinding extends ViewDataBinding {

    /** The survey (feedback) row. */
    public final View tvSurvey;
    /** The contact rows. */
    public final LayoutDrawerContactBinding drawerContact;

    public LayoutNavigationDrawerBinding(View root) {
        super(root);
        tvSurvey = root.findViewById(R.id.tv_survey);
        drawerContact = new LayoutDrawerContactBinding(root.findViewById(R.id.drawer_contact));
    }
}
