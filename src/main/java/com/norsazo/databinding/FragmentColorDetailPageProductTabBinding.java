/*
 * Looks up six views of a colour's product tab under one root view and keeps them in public final
 * fields, so callers reach them without searching again. The fields are final, so views added or
 * replaced in the hierarchy later are not picked up.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_color_detail_page_product_tab. */
public class FragmentColorDetailPageProductTabBinding extends ViewDataBinding {

    public final ViewGroup buyTesterContainer;
    public final View colorPreview;
    public final TextView buyTesterTitle;
    public final TextView buyTesterColourTitle;
    public final View buyTesterButton;
    public final View productFinderButton;

    /**
     * Each lookup searches root and its descendants, and an id that is missing from the inflated
     * layout leaves that field null.
     */
    public FragmentColorDetailPageProductTabBinding(View root) {
        super(root);
        buyTesterContainer = root.findViewById(R.id.buyTesterContainer);
        colorPreview = root.findViewById(R.id.colorPreview);
        buyTesterTitle = root.findViewById(R.id.buyTesterTitle);
        buyTesterColourTitle = root.findViewById(R.id.buyTesterColourTitle);
        buyTesterButton = root.findViewById(R.id.buyTesterButton);
        productFinderButton = root.findViewById(R.id.productFinderButton);
    }
}
