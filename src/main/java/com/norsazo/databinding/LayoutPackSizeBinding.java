/*
 * Holds the three text labels of one pack entry (quantity, pack size and price), found once from
 * the root so each can be set directly.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_pack_size. */
public class LayoutPackSizeBinding extends ViewDataBinding {

    public final TextView quantityText;
    public final TextView packSizeText;
    public final TextView priceText;

    public LayoutPackSizeBinding(View root) {
        super(root);
        quantityText = root.findViewById(R.id.quantityText);
        packSizeText = root.findViewById(R.id.packSizeText);
        priceText = root.findViewById(R.id.priceText);
    }
}
