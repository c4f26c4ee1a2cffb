/*
 * Binds the order confirmation screen: a step indicator, the confirmation layout and message, item
 * count and total, an order summary button, and an included progress layout.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;
import com.norsazo.framework.base.StepProgressView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_payment_confirmation. */
public class PaymentConfirmationBinding extends ViewDataBinding {

    public final StepProgressView stepProgressView;
    public final View confirmationLayout;
    public final TextView confirmationMessageText;
    public final TextView itemCountText;
    public final TextView totalText;
    public final View orderSummaryButton;
    public final LayoutProgressBinding progressLayout;

    public PaymentConfirmationBinding(View root) {
        super(root);
        stepProgressView = root.findViewById(R.id.stepProgressView);
        confirmationLayout = root.findViewById(R.id.confirmationLayout);
        confirmationMessageText = root.findViewById(R.id.confirmationMessageText);
        itemCountText = root.findViewById(R.id.itemCountText);
        totalText = root.findViewById(R.id.totalText);
        orderSummaryButton = root.findViewById(R.id.orderSummaryButton);
        // The progress views come from a nested binding rooted at the progressLayout view, so its
        // ids resolve only within that include.
        progressLayout = new LayoutProgressBinding(root.findViewById(R.id.progressLayout));
    }
}
