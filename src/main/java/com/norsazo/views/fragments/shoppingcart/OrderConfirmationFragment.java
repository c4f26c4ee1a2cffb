/*
 * Shows the last checkout step: it reloads the paid cart, waits until its state reads "complete",
 * then shows the item count, confirmation message and total and reports the purchase.
 * onActivityCreated reads the cart number, token, merchant reference and message key from the
 * arguments and calls loadCart. A cart that is not yet complete hands over to a Timer that polls
 * fetchCart, and either a complete poll result or a timeout reaches displayCart on the UI thread.
 * The timer thread and the UI callbacks share the timer, pollCount and paymentComplete;
 * onDestroyView disposes the first load and cancels the timer.
 */
package com.norsazo.views.fragments.shoppingcart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.PaymentConfirmationBinding;
import com.norsazo.entity.StepProgressItem;
import com.norsazo.framework.base.AddToCartAlertDialog;
import com.norsazo.framework.base.BackNavigable;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.OptionalFragmentMarker;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.framework.dorderia.DorderiaLeadHelper;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.fbevent.PurchaseFBEvent;
import com.norsazo.model.shoppingcart.cartdetails.LineItem;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.viewmodels.fragmentviewmodel.CartViewModel;
import com.norsazo.views.activities.MainActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableSingleObserver;

import retrofit2.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reached from the payment screen with the cart identifiers in its arguments. Its back handling
 * leaves the whole checkout flow and clears the purchase event that displayCart registers.
 */
public class OrderConfirmationFragment extends BaseFragment implements OptionalFragmentMarker,
        BackNavigable {

    public static String TAG = OrderConfirmationFragment.class.getName();
    /**
     * Created up front so onDestroyView can cancel it even when polling never started.
     * startPolling replaces it with a fresh Timer because a cancelled Timer cannot schedule again.
     */
    public Timer pollTimer = new Timer();

    public PaymentConfirmationBinding binding;
    public CartViewModel viewModel;
    public DisposableSingleObserver<ShoppingCart> cartObserver;
    public DisposableSingleObserver<ShoppingCart> pollObserver;
    public AddToCartAlertDialog messageDialog;

    /**
     * Copied from the arguments. finalMessage is a localization key, not display text, and is
     * overwritten with the pending key when polling times out.
     */
    public String cartNumber;
    public String cartToken;
    public String merchantReference;
    public String finalMessage;
    /**
     * pollCount counts timer ticks up to 3. The poll observer sets paymentComplete, after which
     * later ticks neither poll again nor fall back to the pending message.
     */
    public int pollCount = 0;
    public boolean paymentComplete = false;
    public SwitchUtils userSession;

    @Override
    public boolean onFragmentExit() {
        // The purchase event is removed only when tracking is on, the same condition under which
        // displayCart adds it.
        if (getActivity() != null) {
            if (userSession.isTrackingEnabled()) {
                ((MainActivity) getActivity()).getEventTracker().removeEvent("ecommPurchase");
            }
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Pops every back stack entry down to and including the one named "ecommerce_fragment", so
        // the user leaves the checkout screens at once rather than just this one.
        getFragmentManager().popBackStack("ecommerce_fragment",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        onFragmentExit();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DorderiaActionReporter.reportAction("Screen View", "View", "Order Confirmation Page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_payment_confirmation, container, false);
        // This runs on every view creation, unlike the Dorderia report in onCreate, which runs once
        // per fragment instance.
        AnalyticsTracker2.getInstance().trackScreen("Order Confirmation", OrderConfirmationFragment.class);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The session switches, view model and dialog are created before loadCart because the
        // observers and displayCart read them.
        userSession = new SwitchUtils(getContext());
        viewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        viewModel.setCartCountListener((MainActivity) getActivity());
        messageDialog = new AddToCartAlertDialog();
        // Without arguments nothing is loaded, and the screen keeps only its step header and
        // summary button.
        if (getArguments() != null) {
            cartNumber = getArguments().getString("cart_number");
            cartToken = getArguments().getString("cart_token");
            merchantReference = getArguments().getString("merchant_reference");
            finalMessage = getArguments().getString("ecomm_final_message");
            loadCart(cartNumber, cartToken);
        }
        binding.orderSummaryButton.setOnClickListener(this::onOrderSummaryClicked);
        setupStepProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing the load observer and cancelling the timer stop late results and ticks from
        // touching the binding after the view is gone.
        if (cartObserver != null && !cartObserver.isDisposed()) {
            cartObserver.dispose();
        }
        pollTimer.cancel();
    }

    /**
     * Uses refreshCart, while polling uses fetchCart. The spinner appears on subscription and is
     * hidden by displayCart, since there is no doFinally here.
     */
    public final void loadCart(String cartNumber, String cartToken) {
        cartObserver = createPaymentObserver();
        viewModel.refreshCart(cartNumber, cartToken)
                .doOnSubscribe(this::onCartRequestStarted)
                .subscribe(cartObserver);
    }

    private void onCartRequestStarted(Disposable disposable) {
        showProgress();
    }

    /**
     * Gives all four steps the same value 1, whereas the payment screen passes 1, 1, 0 and -1 for
     * the same titles.
     */
    public final void setupStepProgress() {
        List<StepProgressItem> progressItems = new ArrayList<>();
        progressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(),
                "ecommerce_addressstagetitle"), 1));
        progressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(),
                "ecommerce_deliverystagetitle"), 1));
        progressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(),
                "ecommerce_paymentstagetitle"), 1));
        progressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(),
                "ecommerce_confirmationstagetitle"), 1));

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

    public final DisposableSingleObserver<ShoppingCart> createPaymentObserver() {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                // A cart that is already complete is shown directly. Any other state starts
                // polling and leaves the spinner visible.
                if (cart.getState().equalsIgnoreCase("complete")) {
                    hideProgress();
                    displayCartOnUi(cart);
                } else {
                    startPolling(cart);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Non-HTTP failures get code 0 and so the generic message. An HTTP 409 instead
                // zeroes the cart badge through onCartCountChanged and shows the processing
                // message. Either dialog sends the user out of checkout.
                int errorCode = t instanceof HttpException ? ((HttpException) t).code() : 0;
                String message = "ecommerce_generic_error_msg";
                if (errorCode == 409) {
                    viewModel.onCartCountChanged(0);
                    message = "ecommerce_paymentstage_processing_message";
                }
                showError(message);
            }
        };
    }

    public final void startPolling(ShoppingCart cart) {
        // Ticks every 5 seconds; after 3 ticks an unfinished payment is shown as pending
        pollTimer = new Timer();
        // The task runs on the Timer's background thread, so each poll is posted to the UI thread.
        // For example, ticks at 1 s, 6 s and 11 s raise pollCount to 1, 2 and 3 and each one
        // polls. The tick at 16 s finds pollCount at 3; if no poll has reported complete, it
        // cancels the timer and shows the cart with the pending message.
        pollTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (pollCount < 3) {
                    pollCount++;
                    if (!paymentComplete) {
                        getActivity().runOnUiThread(() -> pollOrderStatus(cart));
                    }
                } else {
                    // Shows the cart from the first load, not a fresh one, so the items and totals
                    // come from that earlier response.
                    if (!paymentComplete) {
                        pollTimer.cancel();
                        finalMessage = "ecommerce_payment_pending_msg";
                        displayCartOnUi(cart);
                    }
                }
            }
        }, 1000, 5000);
    }

    /**
     * Posts to the UI thread because it is also called from the timer thread.
     */
    public final void displayCartOnUi(ShoppingCart cart) {
        getActivity().runOnUiThread(() -> displayCart(cart));
    }

    /**
     * Each poll creates a new observer, overwrites pollObserver and shows the spinner again for
     * that request.
     */
    public final void pollOrderStatus(ShoppingCart cart) {
        pollObserver = createPollObserver();
        viewModel.fetchCart(cart.getCartNumber(), cart.getToken())
                .doOnSubscribe(this::onPaymentRequestStarted)
                .subscribe(pollObserver);
    }

    public final DisposableSingleObserver<ShoppingCart> createPollObserver() {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                // Only a complete state acts. Any other state, and any error, leaves the timer
                // running, so the next tick polls again or times out.
                if (cart.getState().equalsIgnoreCase("complete")) {
                    // The flag stops the remaining tick logic, and cancelling the timer stops
                    // further ticks.
                    paymentComplete = true;
                    pollTimer.cancel();
                    displayCartOnUi(cart);
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        };
    }

    private void onPaymentRequestStarted(Disposable disposable) {
        showProgress();
    }

    /**
     * Runs on the UI thread once the cart is complete or polling timed out. It fills the views and
     * then fires every purchase report, so each call reports the purchase again.
     */
    private void displayCart(ShoppingCart cart) {
        hideProgress();
        int itemSize = cart.getLine_items().size();
        String itemString = " " + LocalizationUtils.getLocalizedString(getContext(), "ecommerce_item_title");

        binding.itemCountText.setText(itemSize + itemString);
        String message;
        // finalMessage is a key; if the lookup returns null, the message is empty. Every "%d" is
        // replaced by the merchant reference, or by the cart number when none was passed. For
        // example, the template "Order %d placed" with reference R1 becomes "Order R1 placed".
        if (LocalizationUtils.getLocalizedString(getContext(), finalMessage) != null) {
            message = LocalizationUtils.getLocalizedString(getContext(), finalMessage);
        } else {
            message = "";
        }
        StringBuilder stringBuilder = new StringBuilder(message);
        String content = stringBuilder.toString().replace("%d", merchantReference != null ? merchantReference : cartNumber);
        binding.confirmationMessageText.setText(content);
        content = LocalizationUtils.getLocalizedString(getActivity(), "ecommerce_totaltitle")
                + " " + LocalizationUtils.getLocalizedString(getActivity(), "ecommerce_including_delivery_msg")
                + " " + cart.getDisplay_total();
        binding.totalText.setText(content);
        binding.confirmationLayout.setVisibility(View.VISIBLE);

        // The analytics event, the purchase event, the Dorderia lead and the tracker event all
        // fire here. The tracker event is the one onFragmentExit removes.
        AnalyticsEvents.trackPurchase(cart, merchantReference);
        trackPurchase(cart);

        if (userSession.isDorderiaEnabled()) {
            DorderiaLeadHelper.reportPurchase(cart);
        }

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null && userSession.isTrackingEnabled()) {
            ((MainActivity) getActivity()).getEventTracker().trackEvent("ecommPurchase");
        }
    }

    /**
     * The OK and close buttons of the error dialog both dismiss it and leave checkout through
     * onBackPressed.
     */
    private void onOrderSummaryClicked(View view) {
        showOrderSummary();
    }

    /**
     * Removes any dialog already tagged "order_summary" in the same transaction, so repeated taps
     * leave one dialog. The transaction is added to the child back stack before show commits it.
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

    private void onOkClicked(View view) {
        messageDialog.dismiss();
        onBackPressed();
    }

    private void onCancelClicked(View view) {
        messageDialog.dismiss();
        onBackPressed();
    }

    public final void showError(String errorDescription) {
        messageDialog.show(getContext(), LocalizationUtils.getLocalizedString(getActivity(), errorDescription));
        messageDialog.positiveButton.setText(LocalizationUtils.getLocalizedString(getActivity(), "workspace_ok"));
        messageDialog.negativeButton.setVisibility(View.GONE);
        messageDialog.positiveButton.setOnClickListener(this::onOkClicked);
        messageDialog.closeButton.setOnClickListener(this::onCancelClicked);
    }

    public final void showProgress() {
        binding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        binding.progressLayout.progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds one asynchronous lookup per line item, plus the type and name lists, and logs the
     * purchase only after every lookup emits. The cart total must parse as a double, or
     * parseDouble throws before anything is logged.
     */
    public final void trackPurchase(ShoppingCart cart) {
        List<String> facebookContentTypes = new ArrayList<>();
        List<String> facebookContentNames = new ArrayList<>();
        List<Observable<AnalyticsTracker.AnalyticsItem>> analyticsItems = new ArrayList<>();
        for (LineItem item : cart.getLine_items()) {
            facebookContentTypes.add(item.getInteriorOrExterior());
            analyticsItems.add(loadLineItem(
                    item.getProductVariant().getSanta_maria_product_id(),
                    item.getProductVariant().getColor(),
                    item.getQuantity())
            );
            facebookContentNames.add(item.getProductVariant().getName());
        }

        PurchaseFBEvent purchaseEvent = new PurchaseFBEvent();
        purchaseEvent.setContentType(facebookContentTypes.toString());
        purchaseEvent.setContent(facebookContentNames.toString());
        purchaseEvent.setTotalPrice(Double.parseDouble(cart.getTotal()));
        purchaseEvent.setCurrency(cart.getCurrency());

        // Waits for every line item to be resolved before logging the purchase
        Observable.zip(analyticsItems, objects -> {
            // zip passes the results as an Object array in source order, so the list keeps the
            // line item order. With no line items, zip completes without emitting and nothing is
            // logged.
            List<AnalyticsTracker.AnalyticsItem> list = new ArrayList<>();
            for (Object object : objects) {
                list.add((AnalyticsTracker.AnalyticsItem) object);
            }
            return list;
        })
                .doOnNext(list -> logFacebookPurchase(cart, purchaseEvent, list))
                .doOnError(throwable -> AppLogger.logWarning(TAG, "facebook_event_purchase_err_" + throwable.getMessage()))
                .subscribe();
    }

    private void logFacebookPurchase(ShoppingCart cart,
                                     PurchaseFBEvent purchaseEvent,
                                     List<AnalyticsTracker.AnalyticsItem> list) {
        // Logs only when the cart has a non-empty display total, although the logged price comes
        // from getTotal.
        if (cart.getDisplay_total() != null && !cart.getDisplay_total().isEmpty()) {
            AnalyticsTracker.getInstance(getContext()).logPurchase(
                    getContext(),
                    purchaseEvent.getContentType(),
                    list,
                    purchaseEvent.getContent(),
                    purchaseEvent.getTotalPrice(),
                    purchaseEvent.getCurrency());
        }
    }

    /**
     * Looks up the common colour id for the SKU and colour, then pairs the built content with the
     * quantity. buildContent is told whether the lookup result was non-empty.
     */
    public final Observable<AnalyticsTracker.AnalyticsItem> loadLineItem(String skuCode,
                                                                String colourCode,
                                                                int quantity) {
        return viewModel.findCommonColourUid(skuCode, colourCode)
                .flatMap(s -> Observable.just(AnalyticsTracker.AnalyticsItem.create(AnalyticsTracker.buildContent(skuCode, s, !CollectionUtils.isNullOrEmpty(s)), quantity)));
    }
}
