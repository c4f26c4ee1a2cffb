/*
 * Wraps the product info section's root and exposes no child views of its own.
 */
package com.norsazo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout product_details_page_product_info_section. */
public class ProductInfoSectionBinding extends ViewDataBinding {


    public ProductInfoSectionBinding(View root) {
        super(root);
    }
}
