/*
 * Keeps a section container group and a nested progress binding for a product details layout, both
 * found once from the root.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_product_details_page. */
public class FragmentProductDetailsBinding extends ViewDataBinding {

    public final ViewGroup sectionContainer;
    public final LayoutProgressBinding progressLayout;

    public FragmentProductDetailsBinding(View root) {
        super(root);
        sectionContainer = root.findViewById(R.id.sectionContainer);
        // The progressLayout view is found first and then wrapped in a LayoutProgressBinding.
        progressLayout = new LayoutProgressBinding(root.findViewById(R.id.progressLayout));
    }
}
