/*
 * Finds the container that holds combination entries inside the given root and exposes it as a
 * ViewGroup, so callers can add child views to it.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_color_detail_page_combination_tab. */
public class LayoutCombinationTabBinding extends ViewDataBinding {

    public final ViewGroup combinationsLayout;

    public LayoutCombinationTabBinding(View root) {
        super(root);
        combinationsLayout = root.findViewById(R.id.combinationsLayout);
    }
}
