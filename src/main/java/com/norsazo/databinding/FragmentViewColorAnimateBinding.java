/*
 * Holds one plain View, colorView, found under the given root; because it has no specific type, it
 * offers only general View operations such as setting the background colour.
 */
package com.norsazo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_view_color_animate. */
public class FragmentViewColorAnimateBinding extends ViewDataBinding {

    public final View colorView;

    public FragmentViewColorAnimateBinding(View root) {
        super(root);
        colorView = root.findViewById(R.id.colorView);
    }
}
