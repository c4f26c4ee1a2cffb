/*
 * Looks up the address step's views once. Plain views and text are found directly. The two address
 * forms and the progress overlay are wrapped in nested bindings, each built on its own included
 * root. Callers reach shipping and billing fields through separate objects of the same type.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.norsazo.framework.base.StepProgressView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_address. */
public class FragmentAddressBinding extends ViewDataBinding {

    public final StepProgressView stepProgressView;
    public final TextView itemCountText;
    public final TextView totalText;
    public final View orderSummaryButton;
    public final LayoutAddressFormBinding shippingAddress;
    /**
     * Typed CompoundButton, so any checkable widget under this id fits and callers can read or
     * watch its checked state.
     */
    public final CompoundButton sameAddressCheckbox;
    public final LayoutAddressFormBinding billingAddress;
    public final View continueButton;
    public final LayoutProgressBinding progressLayout;

    public FragmentAddressBinding(View root) {
        super(root);
        stepProgressView = root.findViewById(R.id.stepProgressView);
        itemCountText = root.findViewById(R.id.itemCountText);
        totalText = root.findViewById(R.id.totalText);
        orderSummaryButton = root.findViewById(R.id.orderSummaryButton);
        // The same binding type is applied to two different roots, so the shipping and billing
        // forms get separate sets of fields.
        shippingAddress = new LayoutAddressFormBinding(root.findViewById(R.id.shippingAddress));
        sameAddressCheckbox = root.findViewById(R.id.sameAddressCheckbox);
        billingAddress = new LayoutAddressFormBinding(root.findViewById(R.id.billingAddress));
        continueButton = root.findViewById(R.id.continueButton);
        // Built last, like the other nested bindings, from the view found under
        // R.id.progressLayout.
        progressLayout = new LayoutProgressBinding(root.findViewById(R.id.progressLayout));
    }
}
