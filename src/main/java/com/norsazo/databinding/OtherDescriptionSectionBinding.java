/*
 * Finds the container for extra description content in a product page section and types it as a
 * ViewGroup, so rows can be added to it.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout product_details_page_other_description_section. */
public class OtherDescriptionSectionBinding extends ViewDataBinding {

    public final ViewGroup descriptionContainer;

    public OtherDescriptionSectionBinding(View root) {
        super(root);
        descriptionContainer = root.findViewById(R.id.descriptionContainer);
    }
}
