/*
 * Resolves the two contact rows from a root view into fields; as plain Views they serve for click
 * listeners or visibility, not typed text access.
 */
package com.norsazo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_drawer_contact: the e-mail and call rows. */
public class LayoutDrawerContactBinding extends ViewDataBinding {

    public final View navigationItemConnect;
    public final View navigationItemContactnumber;

    public LayoutDrawerContactBinding(View root) {
        super(root);
        navigationItemConnect = root.findViewById(R.id.navigation_item_connect);
        navigationItemContactnumber = root.findViewById(R.id.navigation_item_contactnumber);
    }
}
