/*
 * Runs the delivery step of checkout for the cart named by the "cart_number" and "cart_token"
 * arguments. onActivityCreated gets the CartViewModel, reads the arguments, draws the four-step
 * progress bar, wires the two buttons and then calls loadCart. The fetched cart fills the totals
 * and a radio group with the first shipment's rates, and that shipment is kept for saveShipment.
 * saveShipment sends the checked rate through updateShipment, and only on success does
 * openPaymentFragment pass the same cart number and token on. Each request shows the progress bar
 * while it runs and sits in disposables, which are cleared with the view.
 */
package com.norsazo.views.fragments.shoppingcart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.databinding.FragmentEcommerceBinding;
import com.norsazo.entity.StepProgressItem;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.OptionalFragmentMarker;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.shoppingcart.cartdetails.ShippingRate;
import com.norsazo.model.shoppingcart.cartdetails.Shipment;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.model.shoppingcart.shipments.ShipMentRequest;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.viewmodels.fragmentviewmodel.CartViewModel;
import com.norsazo.views.activities.MainActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery step between the address and the payment: lists the shipment's shipping rates,
 * sends the chosen one through updateShipment, then opens the payment step.
 */
public class EcommerceFragment extends BaseFragment implements OptionalFragmentMarker {

    public FragmentEcommerceBinding binding;
    public CartViewModel viewModel;
    public String cartNumber;
    public String cartToken;
    /**
     * Set by showShippingRates; it stays null until the cart loads, or when the cart has no
     * shipments, and saveShipment then does nothing.
     */
    public Shipment shipment;
    /**
     * clear, not dispose, is called in onDestroyView, so the container can hold new requests if
     * the view is created again.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ecommerce, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        viewModel.setActivity((MainActivity) getActivity());
        // Without arguments both values stay null and are still passed to fetchCart and
        // updateShipment.
        if (getArguments() != null) {
            cartNumber = getArguments().getString("cart_number");
            cartToken = getArguments().getString("cart_token");
        }
        setupStepProgress();
        binding.continueButton.setOnClickListener(v -> saveShipment());
        binding.orderSummaryButton.setOnClickListener(v -> showOrderSummary());
        // Called last because showShippingRates writes into the binding and loadCart uses the
        // viewModel set above.
        loadCart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    public final void setupStepProgress() {
        List<StepProgressItem> progressItems = new ArrayList<>();
        // The address step gets state 1, delivery 0, and payment and confirmation -1; the three
        // indicator icons set below are drawn for these states.
        progressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstagetitle"), 1));
        progressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_deliverystagetitle"), 0));
        progressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_paymentstagetitle"), -1));
        progressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_confirmationstagetitle"), -1));

        binding.stepProgressView.setStepViewTexts(progressItems)
                .setTextSize(10)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(getContext(), R.color.textmenu))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(getContext(), R.color.textmenu))
                .setStepViewComplectedTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_cart_state_completed))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_cart_state_incomplete))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_current_cart_state));
    }

    public final void loadCart() {
        // The progress bar appears when the subscription starts and doFinally hides it on success,
        // on error or on disposal.
        Disposable d = viewModel.fetchCart(cartNumber, cartToken)
                .doOnSubscribe(disposable -> showProgress())
                .doFinally(this::hideProgress)
                .subscribe(this::showShippingRates, error -> showFailedError(true));
        disposables.add(d);
    }

    /** One radio button per rate, its id the rate's id; the rate already selected is checked. */
    public final void showShippingRates(ShoppingCart cart) {
        binding.totalText.setText(cart.getDisplay_total());
        // The count is the number of line items, not the sum of their quantities: two lines with
        // quantities 3 and 1 give "2" followed by the item title.
        binding.itemCountText.setText(cart.getLine_items().size() + " " + LocalizationUtils.getLocalizedString(getContext(), "ecommerce_item_title"));
        // The group is emptied before the shipment check, so a cart without shipments or rates
        // leaves no buttons.
        binding.shippingRatesGroup.removeAllViews();
        // Only the first shipment is used.
        shipment = cart.getShipments() != null && !cart.getShipments().isEmpty() ? cart.getShipments().get(0) : null;
        if (shipment == null || shipment.getShippingRates() == null) {
            return;
        }
        for (ShippingRate rate : shipment.getShippingRates()) {
            RadioButton button = new RadioButton(getContext());
            // Using the rate id as the view id lets saveShipment read the checked rate id straight
            // from getCheckedRadioButtonId.
            button.setId(rate.getId());
            button.setText(rate.getName() + "  " + rate.getDisplayCost());
            binding.shippingRatesGroup.addView(button);
            if (rate.isSelected()) {
                // check runs after addView because the button must already be in the group; if
                // several rates are flagged selected, the last one stays checked.
                binding.shippingRatesGroup.check(rate.getId());
            }
        }
    }

    public final void saveShipment() {
        int rateId = binding.shippingRatesGroup.getCheckedRadioButtonId();
        // With no shipment or no checked rate the tap does nothing and shows no message.
        if (shipment == null || rateId == View.NO_ID) {
            return;
        }
        // Both ids go as strings: shipment 12 and rate 34 give a request of "12" and "34".
        ShipMentRequest request = new ShipMentRequest(String.valueOf(shipment.getId()), String.valueOf(rateId));
        Disposable d = viewModel.updateShipment(cartNumber, cartToken, request)
                .doOnSubscribe(disposable -> showProgress())
                .doFinally(this::hideProgress)
                .subscribe(cart -> openPaymentFragment(), error -> showFailedError(false));
        disposables.add(d);
    }

    public final void openPaymentFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("cart_number", cartNumber);
        bundle.putString("cart_token", cartToken);
        Fragment fragment = new PaymentFragment();
        fragment.setArguments(bundle);
        ((MainActivity) getActivity()).addFragmentWithTag(fragment, "ecommerce_fragment");
    }

    public final void showOrderSummary() {
        OrderSummaryDialog dialog = new OrderSummaryDialog();
        Bundle bundle = new Bundle();
        bundle.putString("cart_number", cartNumber);
        bundle.putString("cart_token", cartToken);
        dialog.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Any earlier summary is removed in the same transaction, so only one is shown, and the
        // back stack entry lets Back close the dialog.
        Fragment prev = getChildFragmentManager().findFragmentByTag("order_summary");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        dialog.show(transaction, "order_summary");
    }

    public final void showProgress() {
        binding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        binding.progressLayout.progressBar.setVisibility(View.GONE);
    }
}
