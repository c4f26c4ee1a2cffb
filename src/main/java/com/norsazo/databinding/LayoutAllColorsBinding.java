/*
 * Keeps one ViewGroup, colorPillarsLayout, found under the given root, as a container to which
 * child views can be added.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_all_colors. */
public class LayoutAllColorsBinding extends ViewDataBinding {

    public final ViewGroup colorPillarsLayout;

    public LayoutAllColorsBinding(View root) {
        super(root);
        colorPillarsLayout = root.findViewById(R.id.colorPillarsLayout);
    }
}
