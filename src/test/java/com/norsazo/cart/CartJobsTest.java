/*
 * Drives the cart and checkout screens through AppDriver and checks both the visible UI and the
 * order that the checkout server returns. Each test starts a new CheckoutServer, often stores a
 * cart with Checkout.storedCart first, and then launches the app. Passing "cart" at launch is
 * followed directly by waiting for ShoppingCartFragment. Because loads are asynchronous, every
 * assertion is preceded by app.waitFor or app.idle. Order state is read back with
 * Checkout.api().getOrder using the stored cart's number and token.
 */
package com.norsazo.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import checkoutserver.CheckoutServer;
import com.adyen.checkout.dropin.ShopperOutcome;
import com.norsazo.AppDriver;
import com.norsazo.adapters.ShoppingCartAdapter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;
import com.norsazo.views.fragments.shoppingcart.AddressFragment;
import com.norsazo.views.fragments.shoppingcart.EcommerceFragment;
import com.norsazo.views.fragments.shoppingcart.OrderConfirmationFragment;
import com.norsazo.views.fragments.shoppingcart.PaymentFragment;
import com.norsazo.views.fragments.shoppingcart.ShoppingCartFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart and checkout jobs, each driven from MainActivity against the checkout stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {
    /**
     * The server is started in setUp and stopped in tearDown, so each test gets a fresh one.
     */
    private CheckoutServer server;

    @Before
    public void setUp() throws Exception {
        server = Checkout.startServer();
    }

    @After
    public void tearDown() {
        // ShopperOutcome is static, and one test switches it to "Authorised". Resetting it here
        // keeps later tests on "Refused", the outcome the checkout test relies on for its first
        // attempt.
        ShopperOutcome.set("Refused");
        server.stop();
    }

    /**
     * A non-empty item count text marks the point where the cart data has loaded. Tests call this
     * helper before reading any cart rows.
     */
    private static ShoppingCartFragment cartShowing(AppDriver app) {
        ShoppingCartFragment cart = app.waitForScreen(ShoppingCartFragment.class);
        app.waitFor(() -> cart.binding.itemCountText.length() > 0, 10000);
        return cart;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, which is why
     * some waits test for null before reading the binding.
     */
    private static ShoppingCartAdapter.CartItemViewHolder line(ShoppingCartFragment cart, int position) {
        return (ShoppingCartAdapter.CartItemViewHolder) cart.binding.cartRecyclerView.findViewHolderForAdapterPosition(position);
    }

    private static ShoppingCartAdapter.DiscountViewHolder discountRow(ShoppingCartFragment cart) {
        // The discount row is always the last adapter item, after the product rows. This is why
        // the product count elsewhere is the item count minus one.
        int last = cart.cartAdapter.getItemCount() - 1;
        return (ShoppingCartAdapter.DiscountViewHolder) cart.binding.cartRecyclerView.findViewHolderForAdapterPosition(last);
    }

    @Test
    public void addFromProductThenOpenCartFromToolbarIcon() {
        AppDriver app = AppDriver.start();
        Bundle args = new Bundle();
        args.putString("product_key", "P100");
        args.putString("color_key", "0101");
        app.activity.showFragment(ProductDetailsFragment2.newInstance(args));
        ProductDetailsFragment2 product = app.waitForScreen(ProductDetailsFragment2.class);
        // The binding and the button appear only after the product loads, so both are polled.
        app.waitFor(() -> product.marketBinding != null && product.marketBinding.addToCartButton.isShown(), 10000);

        product.marketBinding.addToCartButton.performClick();
        // Adding to the cart opens a dialog. Clicking its negative button closes it, after which
        // the badge reads 1.
        app.waitFor(() -> product.alertDialogView.negativeButton != null && product.alertDialogView.dialog.isShowing(), 10000);
        product.alertDialogView.negativeButton.performClick();
        assertEquals("1", Checkout.badge(app).getText().toString());

        app.activity.cartLayout.findViewById(R.id.cart_icon).performClick();
        ShoppingCartFragment cart = cartShowing(app);
        assertEquals("1 Item", cart.binding.itemCountText.getText().toString());
        assertEquals("Interior Matt Emulsion", line(cart, 0).binding.productName.getText().toString());
    }

    @Test
    public void cartFromDeepLinkAndDrawer() {
        Checkout.storedCart("A002", "A013");
        AppDriver app = AppDriver.start("cart");
        ShoppingCartFragment cart = cartShowing(app);
        // Two stored lines plus the discount row give an item count of 3.
        assertEquals(2, cart.cartAdapter.getItemCount() - 1);
        assertEquals("2", Checkout.badge(app).getText().toString());

        app.activity.onBackPressed();
        // The pause lets the back navigation settle before the drawer's cart item is clicked.
        app.idle(300);
        app.activity.findViewById(R.id.navigation_item_cart).performClick();
        cart = cartShowing(app);
        assertEquals("2 Item", cart.binding.itemCountText.getText().toString());
    }

    @Test
    public void changeQuantityThenRemoveLine() {
        ShoppingCart stored = Checkout.storedCart("A002");
        AppDriver app = AppDriver.start("cart");
        ShoppingCartFragment cart = cartShowing(app);

        // The server order is checked as well as the UI, so the quantity change must have been
        // sent, not only shown.
        AppDriver.tap(line(cart, 0).binding.increaseButton);
        app.waitFor(() -> line(cart, 0) != null && "2".contentEquals(line(cart, 0).binding.quantityText.getText()), 10000);
        assertEquals(2, Checkout.api().getOrder(stored.getCartNumber(), stored.getToken()).blockingGet()
                .getLine_items().get(0).getQuantity().intValue());

        // Deleting a line opens a confirm dialog, and only its positive button removes the line.
        // Removing the last line hides the badge and empties the order.
        AppDriver.tap(line(cart, 0).binding.deleteButton);
        cart.confirmDialog.positiveButton.performClick();
        app.waitFor(() -> cart.binding.emptyCartLayout.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.INVISIBLE, Checkout.badge(app).getVisibility());
        assertTrue(Checkout.api().getOrder(stored.getCartNumber(), stored.getToken()).blockingGet().getLine_items().isEmpty());
    }

    @Test
    public void applyInvalidThenValidCouponAndRemoveIt() {
        Checkout.storedCart("A002");
        AppDriver app = AppDriver.start("cart");
        ShoppingCartFragment cart = cartShowing(app);

        // The input is tapped first so that it has focus before its text is set.
        AppDriver.tap(discountRow(cart).binding.discountCodeInput);
        discountRow(cart).binding.discountCodeInput.setText("BOGUS");
        AppDriver.tap(discountRow(cart).binding.applyButton);
        app.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("This discount code is not valid", ShadowToast.getTextOfLatestToast());

        discountRow(cart).binding.discountCodeInput.setText("WELCOME10");
        AppDriver.tap(discountRow(cart).binding.applyButton);
        app.waitFor(() -> discountRow(cart) != null && discountRow(cart).binding.discountLayout.getVisibility() == View.VISIBLE, 10000);
        // WELCOME10 takes 10% off the ¥53.00 cart, so the discount is ¥5.30 and the total is
        // ¥47.70.
        assertEquals("-¥5.30", discountRow(cart).binding.discountAmountText.getText().toString());
        assertEquals("¥47.70", cart.binding.totalPriceText.getText().toString());

        AppDriver.tap(discountRow(cart).binding.removeButton);
        app.waitFor(() -> discountRow(cart) != null && discountRow(cart).binding.applyButton.getVisibility() == View.VISIBLE, 10000);
        // Removing the code puts the total back to the undiscounted ¥53.00.
        assertEquals("¥53.00", cart.binding.totalPriceText.getText().toString());
    }

    @Test
    public void checkoutRefusedThenAuthorisedReachesConfirmation() {
        ShoppingCart stored = Checkout.storedCart("A002");
        AppDriver app = AppDriver.start("cart");
        cartShowing(app).binding.checkoutButton.performClick();

        AddressFragment address = app.waitForScreen(AddressFragment.class);
        app.idle(300);
        address.binding.shippingAddress.firstNameInput.setText("Li");
        address.binding.shippingAddress.lastNameInput.setText("Wei");
        address.binding.shippingAddress.houseNameInput.setText("100 Nanjing East Road");
        address.binding.shippingAddress.cityInput.setText("Shanghai");
        address.binding.shippingAddress.zipcodeInput.setText("200001");
        address.binding.shippingAddress.phoneInput.setText("021 5555 0101");
        address.binding.shippingAddress.emailInput.setText("li.wei@example.cn");
        // Ticking the same-address box means only the shipping form needs to be filled in.
        address.binding.sameAddressCheckbox.setChecked(true);
        address.binding.continueButton.performClick();

        EcommerceFragment delivery = app.waitForScreen(EcommerceFragment.class);
        // The second of the two rates is picked. The payment screen then shows "Express delivery",
        // so the ¥78.00 total includes that chosen rate.
        app.waitFor(() -> delivery.binding.shippingRatesGroup.getChildCount() == 2, 10000);
        ((RadioButton) delivery.binding.shippingRatesGroup.getChildAt(1)).performClick();
        delivery.binding.continueButton.performClick();

        PaymentFragment payment = app.waitForScreen(PaymentFragment.class);
        app.waitFor(() -> "Express delivery".contentEquals(payment.binding.shippingMethodName.getText()), 10000);
        assertEquals("¥78.00", payment.binding.totalText.getText().toString());
        // The terms box is ticked before payment starts.
        payment.binding.termsCheckBox.performClick();
        payment.binding.paymentButton.performClick();
        // With ShopperOutcome still at "Refused", the payment fails. The failed layout is shown
        // and the order stays in the "payment" state.
        Checkout.deliverPaymentResult(app);
        assertEquals(View.VISIBLE, payment.binding.paymentFailedLayout.getVisibility());
        assertEquals("payment", Checkout.api().getOrder(stored.getCartNumber(), stored.getToken()).blockingGet().getState());

        ShopperOutcome.set("Authorised");
        // Retrying after the switch to "Authorised" moves the order to "complete" and opens the
        // confirmation screen.
        payment.binding.retryButton.performClick();
        Checkout.deliverPaymentResult(app);
        OrderConfirmationFragment confirmation = app.waitForScreen(OrderConfirmationFragment.class);
        app.waitFor(() -> confirmation.binding.confirmationLayout.getVisibility() == View.VISIBLE, 10000);
        assertEquals("Thank you. Your order " + stored.getCartNumber() + " is confirmed.",
                confirmation.binding.confirmationMessageText.getText().toString());
        assertEquals("complete", Checkout.api().getOrder(stored.getCartNumber(), stored.getToken()).blockingGet().getState());
        // A completed order removes the stored cart number and hides the badge.
        assertNull(AppDriver.prefs().getString("cart_number", null));
        assertEquals(View.INVISIBLE, Checkout.badge(app).getVisibility());
    }
}
