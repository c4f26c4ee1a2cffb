/*
 * Finds the views of a paint estimate screen: product name, area with its unit, coat subtitle,
 * estimated amount and info texts, a colour row with swatch and actions, a price header, a pack
 * size container, cart and recalculate buttons, and a nested loading binding. All eighteen fields
 * are set in the constructor from one root, and none changes afterwards.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_paint_estimate. */
public class FragmentPaintEstimateBinding extends ViewDataBinding {

    public final View backButton;
    public final TextView productNameText;
    public final TextView totalAreaText;
    public final TextView areaUnitText;
    public final TextView coatsSubtitleText;
    public final TextView estimatedAmountText;
    public final TextView estimateInfoText;
    public final View colorLayout;
    public final View colorSwatch;
    public final TextView colorNameText;
    public final TextView changeColourText;
    public final View addColourButton;
    public final ImageView addColourIcon;
    public final View priceHeader;
    /**
     * A ViewGroup, so pack size rows can be added to it as children; the other containers here,
     * such as colorLayout, are plain Views.
     */
    public final ViewGroup packSizeContainer;
    public final View addToCartButton;
    public final View recalculateButton;
    /**
     * A nested binding built from the view with id loadingLayout, which is the last lookup in the
     * constructor.
     */
    public final LayoutLoadingViewBinding loadingLayout;

    public FragmentPaintEstimateBinding(View root) {
        super(root);
        backButton = root.findViewById(R.id.backButton);
        productNameText = root.findViewById(R.id.productNameText);
        totalAreaText = root.findViewById(R.id.totalAreaText);
        areaUnitText = root.findViewById(R.id.areaUnitText);
        coatsSubtitleText = root.findViewById(R.id.coatsSubtitleText);
        estimatedAmountText = root.findViewById(R.id.estimatedAmountText);
        estimateInfoText = root.findViewById(R.id.estimateInfoText);
        colorLayout = root.findViewById(R.id.colorLayout);
        colorSwatch = root.findViewById(R.id.colorSwatch);
        colorNameText = root.findViewById(R.id.colorNameText);
        changeColourText = root.findViewById(R.id.changeColourText);
        addColourButton = root.findViewById(R.id.addColourButton);
        addColourIcon = root.findViewById(R.id.addColourIcon);
        priceHeader = root.findViewById(R.id.priceHeader);
        packSizeContainer = root.findViewById(R.id.packSizeContainer);
        addToCartButton = root.findViewById(R.id.addToCartButton);
        recalculateButton = root.findViewById(R.id.recalculateButton);
        // If loadingLayout is missing, null is passed to LayoutLoadingViewBinding, and how that
        // case is handled is up to that constructor.
        loadingLayout = new LayoutLoadingViewBinding(root.findViewById(R.id.loadingLayout));
    }
}
