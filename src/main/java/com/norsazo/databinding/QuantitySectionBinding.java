/*
 * Holds a quantity stepper (decrease and increase controls around a count label) and a paint
 * calculator area with its button, all found from the section's root.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout product_details_page_quantity_section. */
public class QuantitySectionBinding extends ViewDataBinding {

    public final View decreaseButton;
    public final TextView quantityText;
    public final View increaseButton;
    /**
     * The calculator layout and its button are separate fields, so the whole area can be hidden in
     * one call while the button keeps its own listener.
     */
    public final View paintCalculatorLayout;
    public final View paintCalculatorButton;

    public QuantitySectionBinding(View root) {
        super(root);
        decreaseButton = root.findViewById(R.id.decreaseButton);
        quantityText = root.findViewById(R.id.quantityText);
        increaseButton = root.findViewById(R.id.increaseButton);
        paintCalculatorLayout = root.findViewById(R.id.paintCalculatorLayout);
        paintCalculatorButton = root.findViewById(R.id.paintCalculatorButton);
    }
}
