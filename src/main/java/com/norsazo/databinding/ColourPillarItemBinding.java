/*
 * Holds the colour view and favourite icon of one colour pillar item, found once by id under the
 * given root.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout item_inner_child_color_pillar. */
public class ColourPillarItemBinding extends ViewDataBinding {

    public final View colorView;
    public final ImageView favouriteIcon;

    public ColourPillarItemBinding(View root) {
        super(root);
        colorView = root.findViewById(R.id.colorView);
        favouriteIcon = root.findViewById(R.id.favouriteIcon);
    }
}
