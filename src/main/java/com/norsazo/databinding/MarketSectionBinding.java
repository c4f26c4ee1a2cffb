/*
 * Holds three purchase actions of a product page section (add to cart, find a store and buy
 * online) as plain Views found from the section's root.
 */
package com.norsazo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout product_details_page_market_section_layout. */
public class MarketSectionBinding extends ViewDataBinding {

    public final View addToCartButton;
    public final View findStoreButton;
    public final View buyOnlineButton;

    public MarketSectionBinding(View root) {
        super(root);
        addToCartButton = root.findViewById(R.id.addToCartButton);
        findStoreButton = root.findViewById(R.id.findStoreButton);
        buyOnlineButton = root.findViewById(R.id.buyOnlineButton);
    }
}
