/*
 * Holds the views of one product row that shows a single area figure: the product name, the area
 * value and unit labels, and a delete control.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_total_area. */
public class LayoutTotalAreaBinding extends ViewDataBinding {

    public final TextView productNameText;
    public final TextView areaValueText;
    public final TextView areaUnitText;
    public final View deleteButton;

    /**
     * Each lookup searches only this row's root, so ids shared with the height-and-width row never
     * pick up that row's views.
     */
    public LayoutTotalAreaBinding(View root) {
        super(root);
        productNameText = root.findViewById(R.id.productNameText);
        areaValueText = root.findViewById(R.id.areaValueText);
        areaUnitText = root.findViewById(R.id.areaUnitText);
        deleteButton = root.findViewById(R.id.deleteButton);
    }
}
