/*
 * Looks up the discount code row's views once under the given root and keeps them in final fields.
 * These are the input with its apply and remove controls, a message line, and the discount,
 * delivery and subtotal texts. A missing id gives a null field.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout item_shopping_cart_discount_code. */
public class DiscountItemBinding extends ViewDataBinding {

    public final View discountCodeLayout;
    /**
     * Typed EditText so callers can read the entered code directly. The unchecked findViewById
     * cast fails in the constructor if the id holds another view type.
     */
    public final EditText discountCodeInput;
    public final View applyButton;
    public final View removeButton;
    public final TextView discountMessageText;
    public final View discountLayout;
    public final TextView discountAmountText;
    public final TextView deliveryCostText;
    public final TextView subTotalText;

    public DiscountItemBinding(View root) {
        super(root);
        discountCodeLayout = root.findViewById(R.id.discountCodeLayout);
        discountCodeInput = root.findViewById(R.id.discountCodeInput);
        applyButton = root.findViewById(R.id.applyButton);
        removeButton = root.findViewById(R.id.removeButton);
        discountMessageText = root.findViewById(R.id.discountMessageText);
        discountLayout = root.findViewById(R.id.discountLayout);
        discountAmountText = root.findViewById(R.id.discountAmountText);
        deliveryCostText = root.findViewById(R.id.deliveryCostText);
        subTotalText = root.findViewById(R.id.subTotalText);
    }
}
