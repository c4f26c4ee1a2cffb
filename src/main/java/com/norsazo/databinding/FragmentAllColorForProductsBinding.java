/*
 * Looks up the all-colours screen's views once: a family name label, a hue bar container, the
 * colour list and a progress indicator. They are kept in final fields for callers.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_all_color_for_products. */
public class FragmentAllColorForProductsBinding extends ViewDataBinding {

    public final TextView colorFamilyNameText;
    /**
     * Typed ViewGroup so callers can add or remove the hue bar's children without a cast.
     */
    public final ViewGroup hueBarContainer;
    public final RecyclerView allColorsRecyclerView;
    /**
     * Held as a plain View, since only its visibility needs to be reachable here.
     */
    public final View progressBar;

    public FragmentAllColorForProductsBinding(View root) {
        super(root);
        colorFamilyNameText = root.findViewById(R.id.colorFamilyNameText);
        hueBarContainer = root.findViewById(R.id.hueBarContainer);
        allColorsRecyclerView = root.findViewById(R.id.allColorsRecyclerView);
        progressBar = root.findViewById(R.id.progressBar);
    }
}
