/*
 * Holds the views of one product row with a height and a width, each shown as a label, value, unit
 * and selector, plus the product name and a delete control.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_height_width. */
public class LayoutHeightWidthBinding extends ViewDataBinding {

    public final TextView productNameText;
    public final TextView heightLabel;
    public final TextView heightValueText;
    public final TextView heightUnitText;
    public final View heightSelector;
    public final TextView widthLabel;
    public final TextView widthValueText;
    public final TextView widthUnitText;
    public final View widthSelector;
    public final View deleteButton;

    /**
     * All ten lookups start from the same root, and findViewById returns the first depth-first
     * match, so each id must be unique within this row for each field to get its own view.
     */
    public LayoutHeightWidthBinding(View root) {
        super(root);
        productNameText = root.findViewById(R.id.productNameText);
        heightLabel = root.findViewById(R.id.heightLabel);
        heightValueText = root.findViewById(R.id.heightValueText);
        heightUnitText = root.findViewById(R.id.heightUnitText);
        heightSelector = root.findViewById(R.id.heightSelector);
        widthLabel = root.findViewById(R.id.widthLabel);
        widthValueText = root.findViewById(R.id.widthValueText);
        widthUnitText = root.findViewById(R.id.widthUnitText);
        widthSelector = root.findViewById(R.id.widthSelector);
        deleteButton = root.findViewById(R.id.deleteButton);
    }
}
