/*
 * Holds the swatch and label views of one visualizer colour item, found once by id under the given
 * root.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout adapter_products_to_color_visualizer. */
public class ColourVisualizerItemBinding extends ViewDataBinding {

    public final View colorSwatch;
    public final TextView colorLabel;

    public ColourVisualizerItemBinding(View root) {
        super(root);
        colorSwatch = root.findViewById(R.id.colorSwatch);
        colorLabel = root.findViewById(R.id.colorLabel);
    }
}
