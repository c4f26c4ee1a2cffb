/*
 * Runs the payment step of checkout: it loads the cart, shows the total, addresses and shipping
 * rate, and lets the user pay once the terms box is ticked. The payment button loads the payment
 * methods and starts the drop-in payment flow through the view model. The outcome returns in
 * onActivityResult as a result string that either opens OrderConfirmationFragment or reveals the
 * failure layout. When the loaded cart is already in the "confirm" state, the button opens the
 * confirmation page directly. The cart number and token from the arguments are reused by every
 * request and by the confirmation and summary screens.
 */
package com.norsazo.views.fragments.shoppingcart;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.adyen.checkout.base.model.PaymentMethodsApiResponse;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.PaymentBinding;
import com.norsazo.entity.StepProgressItem;
import com.norsazo.framework.base.AddToCartAlertDialog;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.OptionalFragmentMarker;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.shoppingcart.cart.PaymentResponse;
import com.norsazo.model.shoppingcart.cartdetails.CartAddress;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.viewmodels.fragmentviewmodel.CartViewModel;
import com.norsazo.views.activities.MainActivity;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class PaymentFragment extends BaseFragment implements OptionalFragmentMarker {

    public PaymentBinding binding;
    public CartViewModel viewModel;
    /**
     * Kept so that onDestroyView can dispose whichever request is still running.
     */
    public DisposableSingleObserver<ShoppingCart> cartObserver;
    public DisposableSingleObserver<PaymentMethodsApiResponse> methodsObserver;
    public AddToCartAlertDialog dialogHelper;
    public String cartNumber;
    public String cartToken;
    public SwitchUtils userSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_payment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userSession = new SwitchUtils(getContext());
        // Resets checkout tracking each time this screen's activity is created, when tracking is
        // on.
        if (getActivity() != null) {
            if (userSession.isTrackingEnabled()) {
                ((MainActivity) getActivity()).getEventTracker().resetCheckoutTracking();
            }
        }
        viewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        viewModel.setCartCountListener((MainActivity) getActivity());
        dialogHelper = new AddToCartAlertDialog();
        AnalyticsTracker2.getInstance().trackScreen("Checkout Final Confirmation", PaymentFragment.class);
        // Without arguments no cart is loaded.
        if (getArguments() != null) {
            cartNumber = getArguments().getString("cart_number");
            cartToken = getArguments().getString("cart_token");
            loadCart(cartNumber, cartToken);
        }
        // The payment button starts out loading payment methods; createCartObserver may replace
        // this listener once the cart arrives.
        binding.paymentButton.setOnClickListener(this::onReloadMethodsClicked);
        binding.termsLink.setOnClickListener(this::onTermsClicked);
        binding.termsCheckBox.setOnCheckedChangeListener(this::onTermsCheckedChanged);
        binding.retryButton.setOnClickListener(this::onRetryPaymentClicked);
        binding.orderSummaryButton.setOnClickListener(this::onSummaryClicked);
        setupStepProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cartObserver != null && !cartObserver.isDisposed()) {
            cartObserver.dispose();
        }
        if (methodsObserver != null && !methodsObserver.isDisposed()) {
            methodsObserver.dispose();
        }
    }

    public final void loadCart(String cartNumber, String cartToken) {
        cartObserver = createCartObserver();
        // doFinally hides the spinner and shows the content layout after success and failure
        // alike, so the layout appears even when the cart failed to load.
        viewModel.fetchCart(cartNumber, cartToken)
                .doOnSubscribe(this::onCartRequestStarted)
                .doFinally(this::onCartRequestFinished)
                .subscribe(cartObserver);
    }

    public final DisposableSingleObserver<ShoppingCart> createCartObserver() {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                // In the "confirm" state the button skips payment and opens the confirmation page,
                // with the cart number as reference and the confirmed-message key. Any other state
                // keeps the payment-method listener.
                if (cart.getState().equalsIgnoreCase("confirm")) {
                    binding.paymentButton.setOnClickListener(view -> onConfirmClicked(cart, view));
                    binding.paymentButton.setText(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_confirm_orderbutton"));
                }
                bindCart(cart);
            }

            private void onConfirmClicked(ShoppingCart cart, View view) {
                openConfirmationPage(cart.getCartNumber(), "ecommerce_order_confirmation_msg");
            }

            @Override
            public void onError(Throwable t) {
                // Cart load failures pass true to showFailedError, while payment method failures
                // pass false.
                showFailedError(true);
            }
        };
    }

    private void onMethodsRequestStarted(Disposable disposable) {
        showProgress();
    }

    public final void setupStepProgress() {
        List<StepProgressItem> progressItems = new ArrayList<>();
        progressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstagetitle"), 1));
        progressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_deliverystagetitle"), 1));
        // Same titles as the confirmation screen, but the last two steps get 0 and -1 instead of
        // 1.
        progressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_paymentstagetitle"), 0));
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

    public final void bindCart(ShoppingCart cart) {
        binding.totalText.setText(cart.getDisplay_total());
        binding.itemCountText.setText(cart.getLine_items().size() + " " + LocalizationUtils.getLocalizedString(getContext(), "ecommerce_item_title"));

        // The shipping address is read without a null check, so bindCart expects the cart to have
        // one. The billing address is optional, and its fields are filled only when it is present.
        CartAddress shippingAddress = cart.getShipAddress();
        binding.shippingAddressLine1.setText(shippingAddress.getAddress1());
        // An empty or null second address line hides its view rather than leaving a blank row.
        if (TextUtils.isEmpty(shippingAddress.getAddress2())) {
            binding.shippingAddressLine2.setVisibility(View.GONE);
        } else {
            binding.shippingAddressLine2.setText(shippingAddress.getAddress2());
        }

        binding.shippingCity.setText(shippingAddress.getCity());
        binding.shippingName.setText(shippingAddress.getFull_name());
        binding.shippingPhone.setText(shippingAddress.getPhone());
        binding.shippingZipcode.setText(shippingAddress.getZipcode());
        binding.shippingEmail.setText(cart.getEmail());

        CartAddress billingAddress = cart.getBillingAddress();
        if (billingAddress != null) {
            binding.billingAddressLine1.setText(billingAddress.getAddress1());
            if (TextUtils.isEmpty(billingAddress.getAddress2())) {
                binding.billingAddressLine2.setVisibility(View.GONE);
            } else {
                binding.billingAddressLine2.setText(billingAddress.getAddress2());
            }

            binding.billingCity.setText(billingAddress.getCity());
            binding.billingName.setText(billingAddress.getFull_name());
            binding.billingPhone.setText(billingAddress.getPhone());
            binding.billingZipcode.setText(billingAddress.getZipcode());
            // The billing email shows the cart email, the same value as the shipping email.
            binding.billingEmail.setText(cart.getEmail());
        }

        // When the addresses match, a note replaces the billing block, even though its fields were
        // filled above.
        if (isBillingSameAsShipping(cart)) {
            binding.sameAsShippingText.setVisibility(View.VISIBLE);
            binding.billingAddressLayout.setVisibility(View.GONE);
        } else {
            binding.sameAsShippingText.setVisibility(View.GONE);
            binding.billingAddressLayout.setVisibility(View.VISIBLE);
        }

        binding.cartDetailsLayout.setVisibility(View.VISIBLE);

        // Only the first shipment's selected rate is shown. With no shipments, the shipping method
        // views keep their layout text.
        if (cart.getShipments() != null && cart.getShipments().size() > 0) {
            binding.shippingMethodName.setText(cart.getShipments().get(0).getSelectedShippingRate().getName());
            binding.shippingMethodCost.setText(cart.getShipments().get(0).getSelectedShippingRate().getDisplayCost());
        }
    }

    /**
     * False when there is no shipping address. Otherwise the result is CartAddress.equals applied
     * to the billing address, which may be null.
     */
    public final boolean isBillingSameAsShipping(ShoppingCart cart) {
        CartAddress shippingAddress = cart.getShipAddress();
        CartAddress billingAddress = cart.getBillingAddress();
        return shippingAddress != null && shippingAddress.equals(billingAddress);
    }

    private void onCartRequestStarted(Disposable disposable) {
        showProgress();
    }

    private void onCartRequestFinished() {
        hideProgress();
        binding.paymentContentLayout.setVisibility(View.VISIBLE);
    }

    private void onReloadMethodsClicked(View view) {
        loadPaymentMethods();
    }

    private void onTermsClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_paymentstage_termsandconditionsurl")));
        startActivity(intent);
    }

    /**
     * The payment button is enabled only while the terms box is ticked; unticking disables it
     * again.
     */
    private void onTermsCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        binding.paymentButton.setEnabled(isChecked);
    }

    /**
     * Swaps the failure layout back to the actions, records the retry, and goes straight to
     * loading payment methods.
     */
    private void onRetryPaymentClicked(View view) {
        binding.paymentFailedLayout.setVisibility(View.GONE);
        binding.paymentActionsLayout.setVisibility(View.VISIBLE);
        AnalyticsEvents.trackCheckoutRetry();
        loadPaymentMethods();
    }

    private void onSummaryClicked(View view) {
        showOrderSummary();
    }

    /**
     * Uses the stored cartNumber and cartToken. The spinner shows from subscription until
     * doFinally, however the request ends.
     */
    public final void loadPaymentMethods() {
        methodsObserver = createMethodsObserver();
        viewModel.fetchPaymentMethods(cartNumber, cartToken)
                .doOnSubscribe(this::onMethodsRequestStarted)
                .doFinally(this::onMethodsRequestFinished)
                .subscribe(methodsObserver);
    }

    public final DisposableSingleObserver<PaymentMethodsApiResponse> createMethodsObserver() {
        return new DisposableSingleObserver<PaymentMethodsApiResponse>() {
            @Override
            public void onSuccess(PaymentMethodsApiResponse response) {
                // A methods response starts the drop-in flow at once.
                launchPaymentCheckout(response);
            }

            @Override
            public void onError(Throwable t) {
                showFailedError(false);
            }
        };
    }

    private void onMethodsRequestFinished() {
        hideProgress();
    }

    public final void hideProgress() {
        binding.progressLayout.progressBar.setVisibility(View.GONE);
    }

    public final void showProgress() {
        binding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }

    public final void launchPaymentCheckout(PaymentMethodsApiResponse methodsApiResponse) {
        // The intent targets MainActivity with NEW_TASK and CLEAR_TOP, so starting it reuses an
        // existing MainActivity and clears activities above it. The view model receives it along
        // with the methods response.
        Intent i = new Intent(getContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        viewModel.startPaymentDropIn(getContext(), methodsApiResponse, i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying a "payment_result" extra are handled; all others are ignored.
        if (data != null && data.getStringExtra("payment_result") != null) {
            // The result is either a plain result code or a JSON payment response
            String dropInResult = data.getStringExtra("payment_result");
            // The cart number is the default reference. For example, a plain "Authorised" opens
            // confirmation with the cart number, while a JSON result supplies both the result code
            // and the merchant reference from the parsed PaymentResponse.
            String merchantReference = cartNumber;

            // A leading "{" is the only test for JSON; Gson then parses the whole string into
            // PaymentResponse.
            if (dropInResult.startsWith("{")) {
                Gson gson = new Gson();
                PaymentResponse response = gson.fromJson(dropInResult, PaymentResponse.class);
                dropInResult = response.getResultCode();
                merchantReference = response.getMerchantReference();
            }

            // Received and Pending lead to the pending message and Authorised to the confirmed
            // message. Refused and Error reveal the failure layout with its retry button, and any
            // other code leaves the screen unchanged.
            switch (dropInResult) {
                case "Received":
                case "Pending": {
                    String finalMessage = "ecommerce_payment_pending_msg";
                    openConfirmationPage(merchantReference, finalMessage);
                    break;
                }
                case "Authorised": {
                    String finalMessage = "ecommerce_order_confirmation_msg";
                    openConfirmationPage(merchantReference, finalMessage);
                    break;
                }
                case "Refused":
                case "Error": {
                    binding.paymentFailedLayout.setVisibility(View.VISIBLE);
                    binding.paymentActionsLayout.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * The argument keys match those OrderConfirmationFragment reads. The fragment is added under
     * the "ecommerce_fragment" tag, the same name the confirmation screen pops back to.
     */
    public final void openConfirmationPage(String merchantReference, String finalMessage) {
        Bundle args = new Bundle();
        args.putString("cart_number", cartNumber);
        args.putString("cart_token", cartToken);
        args.putString("merchant_reference", merchantReference);
        args.putString("ecomm_final_message", finalMessage);
        Fragment fragment = new OrderConfirmationFragment();
        fragment.setArguments(args);
        ((MainActivity) getActivity()).addFragmentWithTag(fragment, "ecommerce_fragment");
    }

    /**
     * Works as on the confirmation screen: any dialog tagged "order_summary" is removed in the
     * transaction before the new one is shown, and the transaction goes on the child back stack.
     */
    public final void showOrderSummary() {
        String shippingMethod = LocalizationUtils.getLocalizedString(getContext(), "ecommerce_standarddeliverytitle");
        OrderSummaryDialog newFragment = new OrderSummaryDialog(shippingMethod);
        Bundle args = new Bundle();
        args.putString("cart_number", cartNumber);
        args.putString("cart_token", cartToken);
        newFragment.setArguments(args);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment alreadyDisplayed = getChildFragmentManager().findFragmentByTag("order_summary");
        if (alreadyDisplayed != null) {
            transaction.remove(alreadyDisplayed);
        }
        transaction.addToBackStack(null);

        newFragment.show(transaction, "order_summary");
    }
}
