/*
 * Holds two buttons of an ideas and share section, one under saveToIdeaButton and one under
 * findStoreButton, found once from the root and kept as plain Views.
 */
package com.norsazo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout product_detail_page_ideas_share_section. */
public class IdeasShareSectionBinding extends ViewDataBinding {

    public final View saveToIdeaButton;
    public final View findStoreButton;

    public IdeasShareSectionBinding(View root) {
        super(root);
        saveToIdeaButton = root.findViewById(R.id.saveToIdeaButton);
        findStoreButton = root.findViewById(R.id.findStoreButton);
    }
}
