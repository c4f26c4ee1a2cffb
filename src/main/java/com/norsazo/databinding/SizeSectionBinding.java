/*
 * Finds the list of available sizes in a product page section; as a RecyclerView, it needs an
 * adapter and a layout manager before it shows items.
 */
package com.norsazo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout product_details_page_size_section_layout. */
public class SizeSectionBinding extends ViewDataBinding {

    public final RecyclerView sizeRecyclerView;

    public SizeSectionBinding(View root) {
        super(root);
        sizeRecyclerView = root.findViewById(R.id.sizeRecyclerView);
    }
}
