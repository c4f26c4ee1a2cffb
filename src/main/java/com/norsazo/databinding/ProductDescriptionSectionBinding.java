/*
 * Holds a product's short description label and its heading; the heading is a plain View, so it
 * can be hidden along with the text but not retitled through this field.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout product_descripton_product_details_page_section. */
public class ProductDescriptionSectionBinding extends ViewDataBinding {

    public final View shortDescriptionHeading;
    public final TextView shortDescriptionText;

    public ProductDescriptionSectionBinding(View root) {
        super(root);
        shortDescriptionHeading = root.findViewById(R.id.shortDescriptionHeading);
        shortDescriptionText = root.findViewById(R.id.shortDescriptionText);
    }
}
