/*
 * Shows a read-only summary of a cart in a dialog. onViewCreated restores the shipping method name
 * and, when arguments exist, fetches the cart through CartViewModel and hands it to showCart.
 * showCart fills the lines, subtotal, delivery, optional discount and total. The request is kept
 * in cartRequest and disposed with the view, and any fetch error dismisses the dialog.
 */
package com.norsazo.views.fragments.shoppingcart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.databinding.DialogOrderSummaryBinding;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.shoppingcart.cartdetails.LineItem;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.viewmodels.fragmentviewmodel.CartViewModel;

import io.reactivex.disposables.Disposable;

/**
 * The cart's lines, subtotal, delivery, discount and total for the cart named by the
 * "cart_number"/"cart_token" arguments. The delivery row shows the shipment's chosen rate, else
 * the shipping method name given to the constructor.
 */
public class OrderSummaryDialog extends DialogFragment {

    public DialogOrderSummaryBinding binding;
    /**
     * Saved in onSaveInstanceState because a recreated dialog is built with the no-argument
     * constructor, which leaves this null.
     */
    public String shippingMethod;
    public Disposable cartRequest;

    /**
     * The no-argument constructor is the one the fragment manager uses when it recreates the
     * dialog.
     */
    public OrderSummaryDialog() {
    }

    public OrderSummaryDialog(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_order_summary, container, false);
        binding.closeButton.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // The current value is the default, so a state without the key keeps whatever the
            // constructor set.
            shippingMethod = savedInstanceState.getString("shipping_method", shippingMethod);
        }
        // Without arguments nothing is fetched and the views keep their layout contents.
        if (getArguments() == null) {
            return;
        }
        CartViewModel viewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        cartRequest = viewModel.fetchCart(getArguments().getString("cart_number"), getArguments().getString("cart_token"))
                .doOnSubscribe(d -> binding.progressBar.setVisibility(View.VISIBLE))
                .doFinally(() -> binding.progressBar.setVisibility(View.GONE))
                .subscribe(this::showCart, error -> dismiss());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cartRequest != null) {
            cartRequest.dispose();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("shipping_method", shippingMethod);
    }

    public final void showCart(ShoppingCart cart) {
        StringBuilder lines = new StringBuilder();
        // Each line reads quantity, " x ", variant name, the colour in brackets when present, two
        // spaces and the amount: 2, "Matt", "White", "100.00" give "2 x Matt (White)  100.00";
        // trim drops the final newline.
        for (LineItem item : cart.getLine_items()) {
            lines.append(item.getQuantity()).append(" x ").append(item.getProductVariant().getName());
            if (item.getProductVariant().getColor() != null && !item.getProductVariant().getColor().isEmpty()) {
                lines.append(" (").append(item.getProductVariant().getColor()).append(")");
            }
            lines.append("  ").append(item.getDisplay_amount()).append('\n');
        }
        binding.linesText.setText(lines.toString().trim());
        binding.subTotalText.setText(cart.getDisplay_item_total());
        String method = shippingMethod;
        // The first shipment's chosen rate wins over the constructor's name; with neither, the
        // text is set to null.
        if (cart.getShipments() != null && !cart.getShipments().isEmpty()
                && cart.getShipments().get(0).getSelectedShippingRate() != null) {
            method = cart.getShipments().get(0).getSelectedShippingRate().getName();
        }
        binding.shippingMethodText.setText(method);
        binding.shippingCostText.setText(cart.getDisplay_ship_total());
        // Only the first adjustment is shown, and both discount views are hidden when the list is
        // null or empty.
        boolean discounted = cart.getAdjustments() != null && !cart.getAdjustments().isEmpty();
        binding.discountText.setVisibility(discounted ? View.VISIBLE : View.GONE);
        binding.discountAmountText.setVisibility(discounted ? View.VISIBLE : View.GONE);
        if (discounted) {
            binding.discountText.setText(cart.getAdjustments().get(0).getLabel());
            binding.discountAmountText.setText(cart.getAdjustments().get(0).getDisplayAmount());
        }
        binding.totalText.setText(cart.getDisplay_total());
    }
}
