/*
 * Finds the price label of a product page price layout from its root and exposes it as a TextView
 * for callers to set.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout product_details_page_price_layout. */
public class PriceLayoutBinding extends ViewDataBinding {

    public final TextView priceText;

    public PriceLayoutBinding(View root) {
        super(root);
        priceText = root.findViewById(R.id.priceText);
    }
}
