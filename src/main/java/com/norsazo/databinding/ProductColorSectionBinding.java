/*
 * Holds the colour area of a product page: a button to pick a colour, a swatch layout, and labels
 * for the chosen colour's name and a change-colour prompt.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout product_color_section_product_detail_page. */
public class ProductColorSectionBinding extends ViewDataBinding {

    public final View selectColourButton;
    /**
     * Kept as a plain View, so callers can set its background or visibility.
     */
    public final View colourSwatchLayout;
    public final TextView colourNameText;
    public final TextView changeColourText;

    public ProductColorSectionBinding(View root) {
        super(root);
        selectColourButton = root.findViewById(R.id.selectColourButton);
        colourSwatchLayout = root.findViewById(R.id.colourSwatchLayout);
        colourNameText = root.findViewById(R.id.colourNameText);
        changeColourText = root.findViewById(R.id.changeColourText);
    }
}
