/*
 * Binds the payment screen from its root: a step indicator, a cart summary, shipping and billing
 * address labels, the shipping method, terms and pay controls, a failure view with retry, and an
 * included progress layout. The fields are final and filled once in the constructor, so they keep
 * pointing at the views of the root they were built from.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.norsazo.framework.base.StepProgressView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_payment. */
public class PaymentBinding extends ViewDataBinding {

    public final View paymentContentLayout;
    public final StepProgressView stepProgressView;
    public final TextView itemCountText;
    public final TextView totalText;
    public final View orderSummaryButton;
    public final View cartDetailsLayout;
    public final TextView shippingName;
    public final TextView shippingAddressLine1;
    public final TextView shippingAddressLine2;
    public final TextView shippingCity;
    public final TextView shippingZipcode;
    public final TextView shippingPhone;
    public final TextView shippingEmail;
    /**
     * The billing address layout is a separate View from its labels, so the whole billing block
     * can be hidden or shown in one call while this note stays visible.
     */
    public final TextView sameAsShippingText;
    public final View billingAddressLayout;
    public final TextView billingName;
    public final TextView billingAddressLine1;
    public final TextView billingAddressLine2;
    public final TextView billingCity;
    public final TextView billingZipcode;
    public final TextView billingPhone;
    public final TextView billingEmail;
    public final TextView shippingMethodName;
    public final TextView shippingMethodCost;
    public final View paymentActionsLayout;
    /**
     * Typed as CompoundButton, the base of CheckBox and Switch, so isChecked() and
     * setOnCheckedChangeListener work whichever of these widgets the layout uses.
     */
    public final CompoundButton termsCheckBox;
    public final TextView termsLink;
    /**
     * A TextView rather than a plain View, so its label can be changed.
     */
    public final TextView paymentButton;
    public final View paymentFailedLayout;
    public final View retryButton;
    /**
     * Nested binding over the included progress layout, whose lookups start at that view.
     */
    public final LayoutProgressBinding progressLayout;

    public PaymentBinding(View root) {
        super(root);
        // findViewById returns the first depth-first match, so each id must be unique on this
        // screen for these fields to reach distinct views.
        paymentContentLayout = root.findViewById(R.id.paymentContentLayout);
        stepProgressView = root.findViewById(R.id.stepProgressView);
        itemCountText = root.findViewById(R.id.itemCountText);
        totalText = root.findViewById(R.id.totalText);
        orderSummaryButton = root.findViewById(R.id.orderSummaryButton);
        cartDetailsLayout = root.findViewById(R.id.cartDetailsLayout);
        shippingName = root.findViewById(R.id.shippingName);
        shippingAddressLine1 = root.findViewById(R.id.shippingAddressLine1);
        shippingAddressLine2 = root.findViewById(R.id.shippingAddressLine2);
        shippingCity = root.findViewById(R.id.shippingCity);
        shippingZipcode = root.findViewById(R.id.shippingZipcode);
        shippingPhone = root.findViewById(R.id.shippingPhone);
        shippingEmail = root.findViewById(R.id.shippingEmail);
        sameAsShippingText = root.findViewById(R.id.sameAsShippingText);
        billingAddressLayout = root.findViewById(R.id.billingAddressLayout);
        billingName = root.findViewById(R.id.billingName);
        billingAddressLine1 = root.findViewById(R.id.billingAddressLine1);
        billingAddressLine2 = root.findViewById(R.id.billingAddressLine2);
        billingCity = root.findViewById(R.id.billingCity);
        billingZipcode = root.findViewById(R.id.billingZipcode);
        billingPhone = root.findViewById(R.id.billingPhone);
        billingEmail = root.findViewById(R.id.billingEmail);
        shippingMethodName = root.findViewById(R.id.shippingMethodName);
        shippingMethodCost = root.findViewById(R.id.shippingMethodCost);
        paymentActionsLayout = root.findViewById(R.id.paymentActionsLayout);
        termsCheckBox = root.findViewById(R.id.termsCheckBox);
        termsLink = root.findViewById(R.id.termsLink);
        paymentButton = root.findViewById(R.id.paymentButton);
        paymentFailedLayout = root.findViewById(R.id.paymentFailedLayout);
        retryButton = root.findViewById(R.id.retryButton);
        // The nested binding receives the view with id progressLayout and searches from there, so
        // its progressBar resolves inside that include even though other layouts use the same id;
        // the layout must contain a progressLayout view.
        progressLayout = new LayoutProgressBinding(root.findViewById(R.id.progressLayout));
    }
}
