/*
 * Shows the shopping cart whose number and token are saved in preferences, lists its line items
 * plus a trailing discount/summary row in a RecyclerView, and sends quantity changes, removals,
 * coupon changes and checkout to the CartViewModel. Setup follows the fragment lifecycle: onCreate
 * builds the feature switch, onCreateView inflates the binding, onViewCreated wires the adapter
 * and the confirm dialog, and onActivityCreated gets the view model and only then starts the first
 * load. loadSavedCart fills the cartNumber and cartToken fields, which later coupon, quantity and
 * reset requests read. Each request keeps its observer in a field so onDestroyView can dispose
 * whatever is still running.
 */
package com.norsazo.views.fragments.shoppingcart;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.adapters.ShoppingCartAdapter;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.ShoppingCartBinding;
import com.norsazo.framework.base.BackNavigable;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.AddToCartAlertDialog;
import com.norsazo.framework.base.OptionalFragmentMarker;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.shoppingcart.cartdetails.DiscountItem;
import com.norsazo.model.shoppingcart.cartdetails.LineItem;
import com.norsazo.model.shoppingcart.cartdetails.OptionValue;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCartItem;
import com.norsazo.model.shoppingcart.couponcode.CouponCode;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.ColorUtils;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.viewmodels.fragmentviewmodel.CartViewModel;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartFragment extends BaseFragment implements ShoppingCartAdapter.ShoppingCartListener,
        OptionalFragmentMarker, BackNavigable {
    public final String logTag = "ShoppingCartFragment";
    public ShoppingCartBinding binding;
    public CartViewModel viewModel;
    public LinearLayoutManager layoutManager;
    public ShoppingCartAdapter cartAdapter;
    /**
     * Set by loadSavedCart from preferences; null until then, and reused by coupon, quantity and
     * checkout-reset requests instead of being passed in.
     */
    public String cartNumber;
    public String cartToken;
    public AddToCartAlertDialog confirmDialog;
    /**
     * The observer fields keep the latest subscriber of each request kind; creating a new one
     * replaces the reference, so onDestroyView only disposes the most recent of each kind.
     */
    public DisposableSingleObserver<ShoppingCart> savedCartObserver;
    public DisposableSingleObserver<ShoppingCart> quantityObserver;
    public DisposableSingleObserver<CouponCode> couponObserver;
    public DisposableSingleObserver<ShoppingCart> reloadObserver;
    public DisposableSingleObserver<ShoppingCart> cartNavigationObserver;
    public SwitchUtils cartSession;

    /**
     * The unused Disposable parameter lets this pair match doOnSubscribe's consumer signature; the
     * other show/hide pairs share the same main progressBar, and only the footer pair uses a
     * separate bar.
     */
    private void showCartProgress(Disposable disposable) {
        binding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideCartProgress() {
        binding.progressLayout.progressBar.setVisibility(View.GONE);
    }

    private void showLoadingState(Disposable disposable) {
        binding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoadingState() {
        binding.progressLayout.progressBar.setVisibility(View.GONE);
    }

    private void showDiscountProgress(Disposable disposable) {
        binding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideDiscountProgress() {
        binding.progressLayout.progressBar.setVisibility(View.GONE);
    }

    private void showFooterProgress(Disposable disposable) {
        binding.progressLayout.footerProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideFooterProgress() {
        binding.progressLayout.footerProgressBar.setVisibility(View.GONE);
    }

    private void onRemoveConfirmed(LineItem lineItem, String cartNumber, View v) {
        confirmDialog.dismiss();
        updateCartItem(lineItem.getId().toString(), cartNumber, true);
        // Track removal of the item from the cart
        AnalyticsEvents.trackRemoveFromCart(lineItem);
    }

    private void onRemoveCancelled(View v) {
        confirmDialog.dismiss();
    }

    private void onCheckoutClick(ShoppingCart cart, View view) {
        proceedToCheckout(cart);
    }

    private void showRemoveProgress(Disposable disposable) {
        binding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideRemoveProgress() {
        binding.progressLayout.progressBar.setVisibility(View.GONE);
    }

    /**
     * Routes a fetched cart by state: "complete" clears the saved cart and shows the empty view,
     * "confirm" first resets the checkout state through loadCart, and any other state is rendered.
     * For example, a "confirm" cart goes loadCart, then createReloadObserver, then loadSavedCart,
     * then fetchCart again.
     */
    public final DisposableSingleObserver<ShoppingCart> createCartLoadObserver() {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {

                if (TextUtils.equals(cart.getState(), "complete")) {
                    viewModel.clearCartPreferences();
                    viewModel.onCartCountChanged(0);
                    showEmptyCart();
                    return;
                }

                if (TextUtils.equals(cart.getState(), "confirm")) {
                    loadCart();
                    return;
                }

                renderCart(cart);
                binding.contentLayout.setVisibility(View.VISIBLE);
            }


            @Override
            public void onError(Throwable e) {
                // The content layout is made visible on failure too, so the error is shown over a
                // visible screen instead of a blank one.
                binding.contentLayout.setVisibility(View.VISIBLE);
                binding.progressLayout.progressBar.setVisibility(View.GONE);
                showFailedError(true);
            }
        };
    }

    /**
     * The code is captured so a failed apply can show the rejected code back in the footer row. On
     * success the cart is refetched with the stored number and token, which rebuilds the footer
     * with the server's discount.
     */
    public final DisposableSingleObserver<CouponCode> createCouponObserver(final String couponCode) {
        return new DisposableSingleObserver<CouponCode>() {
            @Override
            public void onSuccess(CouponCode coupon) {
                loadCartByNumber(cartNumber, cartToken);
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.logInfo(logTag, "ShoppingCartFragment " + e.getLocalizedMessage());
                // The discount item is the last entry of the list
                List<ShoppingCartItem> list = cartAdapter.getItems();
                ((DiscountItem) list.get(list.size() - 1)).setError(true);
                ((DiscountItem) list.get(list.size() - 1)).setDiscountCode(couponCode);
                cartAdapter.notifyItemChanged(list.size() - 1);
            }
        };
    }

    /**
     * Only the first adjustment is read, and the discount counts as applied only when that
     * adjustment has a promotion code; otherwise the row shows just shipping and subtotal with no
     * discount.
     */
    public final ShoppingCartItem buildDiscountItem(ShoppingCart cart, boolean addError) {
        DiscountItem discountItem = new DiscountItem();
        discountItem.setError(addError);
        discountItem.setEstimatedDeliveryCost(cart.getDisplay_ship_total());
        discountItem.setSubTotal(cart.getDisplay_item_total());

        if (cart.getAdjustments() != null && cart.getAdjustments().size() > 0) {
            if (cart.getAdjustments().get(0).getPromotionCode() != null) {
                discountItem.setDiscountApplied(true);
                discountItem.setDiscountAmount(cart.getAdjustments().get(0).getDisplayAmount());
                discountItem.setDiscountCode(cart.getAdjustments().get(0).getPromotionCode().getValue());
            }
        }

        return discountItem;
    }

    /**
     * isItemRemoved only decides whether the removal toast appears; both quantity changes and
     * removals re-render the returned cart.
     */
    public final DisposableSingleObserver<ShoppingCart> createQuantityObserver(final Boolean isItemRemoved) {
        return new DisposableSingleObserver<ShoppingCart>() {
            // The spinner is shown here rather than through doOnSubscribe because updateCartItem
            // subscribes with no progress hooks.
            @Override
            public void onStart() {
                super.onStart();
                binding.progressLayout.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ShoppingCart cart) {
                binding.progressLayout.progressBar.setVisibility(View.GONE);
                AppLogger.logInfo(logTag, "shoppingCartQuantityUpdated");
                if (isItemRemoved) {
                    showItemRemovedToast();
                }

                renderCart(cart);
            }

            @Override
            public void onError(Throwable e) {
                binding.progressLayout.progressBar.setVisibility(View.GONE);
                showFailedError(false);
            }
        };
    }

    /**
     * Used only after startCheckout succeeds, so the address screen opens with the server's cart
     * number and token.
     */
    public final DisposableSingleObserver<ShoppingCart> createCartNavigationObserver() {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                openCartDetails(cart);
            }

            @Override
            public void onError(Throwable e) {
                showFailedError(false);
            }
        };
    }

    /**
     * Hides the layout holding the cart item list; showEmptyState below is its counterpart and
     * makes that same layout visible.
     */
    public final void hideEmptyState() {
        binding.cartItemsLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the empty-cart layout; showEmptyCartList makes it visible again.
     */
    public final void hideCartList() {
        binding.emptyCartLayout.setVisibility(View.GONE);
    }

    @Override
    public void onApplyDiscountCode(String discountCode) {
        // Stored in the field before subscribing so onDestroyView can dispose a request still in
        // flight.
        couponObserver = createCouponObserver(discountCode);
        viewModel.applyCoupon(cartNumber, cartToken, discountCode)
                .doOnSubscribe(this::showDiscountProgress)
                .doFinally(() -> hideDiscountProgress())
                .subscribe(couponObserver);
    }

    @Override
    public boolean handleBackPressed() {
        // The event is sent only when an activity is attached and the Lorrovia switch is on; the
        // method returns true whether or not it is sent.
        if (getActivity() != null && cartSession.isLorroviaEnabled()) {
            ((MainActivity) getActivity()).getLorroviaUtils().sendEvent("addToCart");
        }

        return true;
    }

    @Override
    public void onEditProduct(String productKey, List<OptionValue> optionValues, String colorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("product_key", productKey);
        // Only the "Paint Size" and "Paint Color" option types add keys to the bundle; any other
        // option type is skipped, so the product screen gets only the product key for it.
        for (OptionValue optionValue : optionValues) {
            switch (optionValue.getOptionTypeName()) {
                case "Paint Size":
                    bundle.putString("selected_size", optionValue.getName());
                    break;
                case "Paint Color":
                    bundle.putInt("color_rgb_hex_code", ColorUtils.parseHexColor(colorCode));
                    bundle.putString("color_key", optionValue.getName());
                    break;
            }
        }
        ProductDetailsFragment2 productDetailFragment = ProductDetailsFragment2.newInstance(bundle);
        (((MainActivity) getActivity())).addFragmentWithTag(productDetailFragment, "ecommerce_fragment");
    }

    @Override
    public void onRemoveItem(LineItem lineItem, String cartNumber) {
        // The dialog is shown before its buttons get their texts and listeners; the listeners
        // capture this lineItem, so each removal request replaces the previous one's handlers.
        confirmDialog.show(getContext(), LocalizationUtils.getLocalizedString(getContext(), "ecommerce_remove_order_msg"));
        confirmDialog.positiveButton.setText(LocalizationUtils.getLocalizedString(getActivity(), "workspace_dialogs_ok"));
        confirmDialog.negativeButton.setText(LocalizationUtils.getLocalizedString(getActivity(), "web_cancelbutton"));
        confirmDialog.positiveButton.setOnClickListener((View v) -> onRemoveConfirmed(lineItem, cartNumber, v));
        confirmDialog.negativeButton.setOnClickListener((View v) -> onRemoveCancelled(v));
    }

    /**
     * The cart number and token come from the fields, not from the arguments, so loadSavedCart
     * must have run first.
     */
    public final void updateCartItem(String lineItemId, String quantity, Boolean isItemRemoved) {
        quantityObserver = createQuantityObserver(isItemRemoved);
        viewModel.updateLineItem(cartNumber, cartToken, lineItemId, quantity)
                .subscribe(quantityObserver);
    }

    /**
     * AddressFragment gets the cart's own number and token as arguments, so it does not depend on
     * this fragment's fields.
     */
    public final void openCartDetails(ShoppingCart cart) {
        Bundle args = new Bundle();
        args.putString("cart_number", cart.getCartNumber());
        args.putString("cart_token", cart.getToken());

        Fragment fragment = new AddressFragment();
        fragment.setArguments(args);

        (((MainActivity) getActivity())).addFragmentWithTag(fragment, "ecommerce_fragment");
    }

    /**
     * Analytics are recorded before either path. A cart still in the "cart" state, matched
     * ignoring case, must first be moved into checkout on the server; any other state opens the
     * address screen directly.
     */
    public final void proceedToCheckout(ShoppingCart cart) {
        AnalyticsEvents.trackBeginCheckout(cart);
        trackCartAnalytics(cart);

        if (cart.getState().equalsIgnoreCase("cart")) {
            loadCartDetails(cart);
            return;
        }

        openCartDetails(cart);
    }

    /**
     * notifyDataSetChanged redraws every row, since the whole list is swapped each time the cart
     * is rendered.
     */
    public final void displayItems(List<ShoppingCartItem> items) {
        cartAdapter.updateItems(items);
        cartAdapter.notifyDataSetChanged();
    }

    public final void showCartItems(ShoppingCart cart) {
        // Copying the line items lets the footer row be appended without adding a DiscountItem to
        // the cart's own list.
        List<ShoppingCartItem> items = new ArrayList(cart.getLine_items());
        items.add(buildDiscountItem(cart, false));
        displayItems(items);
        binding.totalPriceText.setText(cart.getDisplay_total());
    }

    @Override
    public void onQuantityChanged(String lineItemId, String cartNumber) {
        updateCartItem(lineItemId, cartNumber, false);
    }

    /**
     * No toast is shown when the fragment is detached or the localized text is null or blank.
     */
    public final void showItemRemovedToast() {
        if (getContext() != null) {
            String itemRemoved = LocalizationUtils.getLocalizedString(getContext(), "ecommerce_product_removed");
            if (itemRemoved != null && !itemRemoved.trim().isEmpty()) {
                Toast.makeText(getContext(), itemRemoved, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void showEmptyState() {
        binding.cartItemsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The view model must exist before loadSavedCart, because every load goes through it; the
     * activity is handed to it right after creation.
     */
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        viewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        viewModel.setActivity((MainActivity) getActivity());
        loadSavedCart();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Created in onCreate so handleBackPressed can always read the Lorrovia switch.
        cartSession = new SwitchUtils(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_shopping_cart, container, false);
        // Screen-view tracking runs each time the view is inflated, so returning to this fragment
        // from the back stack reports it again.
        AnalyticsTracker2.getInstance().trackScreen("Shopping Cart", ShoppingCartFragment.class);
        DorderiaActionReporter.reportAction("Screen View", "View", "Cart View");
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops late results from reaching callbacks that write to the binding of a view
        // that no longer exists.
        if (savedCartObserver != null && !savedCartObserver.isDisposed()) {
            savedCartObserver.dispose();
        }
        if (couponObserver != null && !couponObserver.isDisposed()) {
            couponObserver.dispose();
        }
        if (cartNavigationObserver != null && !cartNavigationObserver.isDisposed()) {
            cartNavigationObserver.dispose();
        }
        if (quantityObserver != null && !quantityObserver.isDisposed()) {
            quantityObserver.dispose();
        }
        if (reloadObserver != null && !reloadObserver.isDisposed()) {
            reloadObserver.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cartAdapter = new ShoppingCartAdapter(this);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        binding.cartRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged on the footer row redraws it at once instead of
        // cross-fading.
        binding.cartRecyclerView.setItemAnimator(null);
        binding.cartRecyclerView.setAdapter(cartAdapter);
        binding.cartRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        binding.backButton.setOnClickListener((View v) -> onBackPressed());
        // The confirm dialog is built once per view and reused by every onRemoveItem call.
        confirmDialog = new AddToCartAlertDialog();
    }

    public final void showEmptyCartList() {
        binding.emptyCartLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRemoveDiscount() {
        // Shares the coupon observer, so a successful removal also refetches the cart; a failure
        // marks the footer row as an error and puts the passed code in it.
        couponObserver = createCouponObserver("");
        viewModel.removeCoupon(cartNumber, cartToken)
                .doOnSubscribe(this::showFooterProgress)
                .doFinally(() -> hideFooterProgress())
                .subscribe(couponObserver);
    }

    /**
     * Also resets the badge count to zero and clears any visible spinner, because it is reached
     * both from a completed cart and when no cart number is saved.
     */
    public final void showEmptyCart() {
        viewModel.onCartCountChanged(0);
        binding.itemCountText.setText("0 " + LocalizationUtils.getLocalizedString(getContext(),
                "ecommerce_item_title"));
        binding.progressLayout.progressBar.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.VISIBLE);
        hideEmptyState();
        showEmptyCartList();
    }

    public final void trackCartAnalytics(ShoppingCart cart) {
        // products collects variant names and analyticsItemList holds id and quantity pairs;
        // products.toString() sends the names as one bracketed, comma-separated string.
        ArrayList<String> products = new ArrayList<>();
        List<AnalyticsTracker.AnalyticsItem> analyticsItemList = new ArrayList<>();
        for (LineItem lineItem : cart.getLine_items()) {
            analyticsItemList.add(AnalyticsTracker.AnalyticsItem.create(lineItem.getProductVariant().getSanta_maria_product_id(),
                    lineItem.getQuantity().intValue()));
            products.add(lineItem.getProductVariant().getName());
        }
        // The check looks at the display total but parses the raw total, so a non-numeric raw
        // total makes parseDouble throw a NumberFormatException here.
        if (cart.getDisplay_total() != null && !cart.getDisplay_total().isEmpty()) {
            AnalyticsTracker.getInstance(getContext()).trackCheckout(getContext(), analyticsItemList,
                    products.toString(), Double.parseDouble(cart.getTotal()), cart.getCurrency());
        }
    }

    public final void renderCart(final ShoppingCart cart) {
        // The count is the number of line items, not the sum of their quantities; for example, two
        // lines of three tins each show "2 " plus the localized title.
        binding.itemCountText.setText(cart.getLine_items().size() + " "
                + LocalizationUtils.getLocalizedString(getContext(), "ecommerce_item_title"));
        if (cart.getLine_items().size() > 0) {
            showCartItems(cart);
            // The checkout listener is rebound on every render so it always holds the latest cart;
            // an empty cart leaves the previous listener in place but hides the list that contains
            // it.
            binding.checkoutButton.setOnClickListener((View view) -> onCheckoutClick(cart, view));
            showEmptyState();
            hideCartList();
            return;
        }
        hideEmptyState();
        showEmptyCartList();
    }

    /**
     * Moves the cart from the "cart" state into checkout on the server, and only on success opens
     * the address screen through createCartNavigationObserver.
     */
    public final void loadCartDetails(ShoppingCart cart) {
        cartNavigationObserver = createCartNavigationObserver();
        viewModel.startCheckout(cart.getCartNumber(), cart.getToken())
                .doOnSubscribe(this::showRemoveProgress)
                .doFinally(() -> hideRemoveProgress())
                .subscribe(cartNavigationObserver);
    }

    /**
     * A successful reset does not use the returned cart; it rereads preferences and fetches the
     * cart again so the normal state routing runs.
     */
    public final DisposableSingleObserver<ShoppingCart> createReloadObserver() {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                loadSavedCart();
            }

            @Override
            public void onError(Throwable e) {
                binding.contentLayout.setVisibility(View.VISIBLE);
                binding.progressLayout.progressBar.setVisibility(View.GONE);
                showFailedError(true);
            }
        };
    }

    /**
     * Called when a fetched cart is in the "confirm" state, so the cart can be edited again.
     */
    public final void loadCart() {
        reloadObserver = createReloadObserver();
        viewModel.resetCheckoutState(cartNumber, cartToken)
                .doOnSubscribe(this::showCartProgress)
                .doFinally(() -> hideCartProgress())
                .subscribe(reloadObserver);
    }

    public final void loadSavedCart() {
        // The token may be null while a number exists; it is passed on as is. A null or empty
        // number skips the network call and shows the empty cart.
        SharedPreferenceManager preferences = new SharedPreferenceManager(getContext(), "norsazo_preferences", Context.MODE_PRIVATE);
        cartNumber = preferences.getString("cart_number", null);
        cartToken = preferences.getString("cart_token", null);
        if (!TextUtils.isEmpty(cartNumber)) {
            loadCartByNumber(cartNumber, cartToken);
        } else {
            showEmptyCart();
        }
    }

    /**
     * The parameters, not the fields, address the fetch; the coupon observer passes the fields
     * back in, so both paths hit the same cart.
     */
    public final void loadCartByNumber(String cartNumber, String token) {
        savedCartObserver = createCartLoadObserver();
        viewModel.fetchCart(cartNumber, token)
                .doOnSubscribe(this::showLoadingState)
                .doFinally(() -> hideLoadingState())
                .subscribe(savedCartObserver);
    }
}
