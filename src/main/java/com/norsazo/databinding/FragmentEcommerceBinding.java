/*
 * Collects the views of a checkout-style screen: a step progress indicator, count and total texts,
 * a shipping-rate radio group, two buttons and a nested progress binding. All lookups run in the
 * constructor, in field order, against one root.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.norsazo.framework.base.StepProgressView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_ecommerce. */
public class FragmentEcommerceBinding extends ViewDataBinding {

    public final StepProgressView stepProgressView;
    public final TextView itemCountText;
    public final TextView totalText;
    public final View orderSummaryButton;
    public final RadioGroup shippingRatesGroup;
    public final View continueButton;
    /**
     * Typed as a nested binding rather than a view; it is built from the view with id
     * progressLayout.
     */
    public final LayoutProgressBinding progressLayout;

    public FragmentEcommerceBinding(View root) {
        super(root);
        stepProgressView = root.findViewById(R.id.stepProgressView);
        itemCountText = root.findViewById(R.id.itemCountText);
        totalText = root.findViewById(R.id.totalText);
        orderSummaryButton = root.findViewById(R.id.orderSummaryButton);
        shippingRatesGroup = root.findViewById(R.id.shippingRatesGroup);
        continueButton = root.findViewById(R.id.continueButton);
        // If progressLayout is not in the hierarchy, null is passed to LayoutProgressBinding, and
        // what happens then depends on that constructor.
        progressLayout = new LayoutProgressBinding(root.findViewById(R.id.progressLayout));
    }
}
