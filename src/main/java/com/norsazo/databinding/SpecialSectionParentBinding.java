/*
 * Holds a product page section's title label and the container for its rows, typed as ViewGroup so
 * callers can append one child view per row.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout product_details_page_special_section_parent. */
public class SpecialSectionParentBinding extends ViewDataBinding {

    public final TextView specialTitleText;
    public final ViewGroup specialRowContainer;

    public SpecialSectionParentBinding(View root) {
        super(root);
        specialTitleText = root.findViewById(R.id.specialTitleText);
        specialRowContainer = root.findViewById(R.id.specialRowContainer);
    }
}
