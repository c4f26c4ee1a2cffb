/*
 * Looks up the order summary dialog's views once and keeps them in final fields. These are the
 * close control, the text views for lines, subtotal, shipping, discount and total, and a progress
 * bar. A caller can then fill and toggle them directly. Ids the layout lacks give null fields.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout dialog_order_summary. */
public class DialogOrderSummaryBinding extends ViewDataBinding {

    public final View closeButton;
    public final TextView linesText;
    public final TextView subTotalText;
    public final TextView shippingMethodText;
    public final TextView shippingCostText;
    public final TextView discountText;
    public final TextView discountAmountText;
    public final TextView totalText;
    /**
     * Typed as ProgressBar, not View, so callers get progress setters without a cast. A different
     * view type under this id fails when the constructor assigns it.
     */
    public final ProgressBar progressBar;

    public DialogOrderSummaryBinding(View root) {
        super(root);
        closeButton = root.findViewById(R.id.closeButton);
        linesText = root.findViewById(R.id.linesText);
        subTotalText = root.findViewById(R.id.subTotalText);
        shippingMethodText = root.findViewById(R.id.shippingMethodText);
        shippingCostText = root.findViewById(R.id.shippingCostText);
        discountText = root.findViewById(R.id.discountText);
        discountAmountText = root.findViewById(R.id.discountAmountText);
        totalText = root.findViewById(R.id.totalText);
        progressBar = root.findViewById(R.id.progressBar);
    }
}
