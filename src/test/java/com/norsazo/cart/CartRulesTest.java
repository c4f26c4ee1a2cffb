/*
 * Robolectric tests of the cart and checkout rules, run against a local checkout server that is
 * started before each test and stopped after it. The retry rule is tested on its own, on Rx
 * Singles from failingWith that fail with chosen HTTP codes and then succeed. The screen tests
 * first store a cart with Checkout.storedCart and then launch the app on the cart link through
 * AppDriver. They then check the fragments' bindings, the latest dialog and the order state the
 * server reports. paidStoredCart takes a cart to confirm through the API alone, so the app's
 * handling of a cart found mid-checkout can be tested.
 */
package com.norsazo.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import checkoutserver.CheckoutServer;
import com.norsazo.AppDriver;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.shoppingcart.address.Address;
import com.norsazo.model.shoppingcart.address.AddressAttribute;
import com.norsazo.model.shoppingcart.address.AddressRequest;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.model.shoppingcart.shipments.ShipMentRequest;
import com.norsazo.network.CheckoutService;
import com.norsazo.network.ConflictRetryFunction;
import com.norsazo.views.fragments.shoppingcart.AddressFragment;
import com.norsazo.views.fragments.shoppingcart.ShoppingCartFragment;

import io.reactivex.Single;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.HttpException;
import retrofit2.Response;

/** The rules and error paths under the cart and checkout jobs. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {
    /**
     * A new server for each test; a test may also stop it early to make the app's calls fail.
     */
    private CheckoutServer server;

    @Before
    public void setUp() throws Exception {
        server = Checkout.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a Retrofit HttpException whose status is the given code, with an empty JSON object as
     * the body; tests read the status back with code().
     */
    private static HttpException http(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{}")));
    }

    /** A call failing with the given codes in turn, then answering "ok"; counts the attempts. */
    private static Single<String> failingWith(AtomicInteger attempts, int... codes) {
        // defer runs the lambda again on every subscription, so each resubscription by retryWhen
        // takes the next code. With codes 409, 409 the attempts get 409, 409 and then "ok", which
        // leaves the counter at 3.
        return Single.defer(() -> {
            int attempt = attempts.getAndIncrement();
            return attempt < codes.length ? Single.error(http(codes[attempt])) : Single.just("ok");
        });
    }

    @Test
    public void conflictsAreRetriedUpToTheLimitOtherErrorsAreNot() {
        AtomicInteger attempts = new AtomicInteger();
        // Two conflicts under a limit of five: two failed attempts plus the one that succeeds make
        // three subscriptions.
        assertEquals("ok", failingWith(attempts, 409, 409).retryWhen(new ConflictRetryFunction(5, 1L)).blockingGet());
        assertEquals(3, attempts.get());

        attempts.set(0);
        try {
            // A 500 is not retried, so it comes out of blockingGet after the single first attempt.
            failingWith(attempts, 500).retryWhen(new ConflictRetryFunction(5, 1L)).blockingGet();
            // Reached only if blockingGet returned; AssertionError is not an HttpException, so it
            // escapes the catch and fails the test.
            throw new AssertionError("no error");
        } catch (HttpException e) {
            assertEquals(500, e.code());
        }
        assertEquals(1, attempts.get());

        attempts.set(0);
        try {
            // Limit two with three conflicts: the first attempt and both retries get 409, so the
            // third 409 is passed on and the counter stops at 3 without reaching "ok".
            failingWith(attempts, 409, 409, 409).retryWhen(new ConflictRetryFunction(2, 1L)).blockingGet();
            throw new AssertionError("no error");
        } catch (HttpException e) {
            assertEquals(409, e.code());
        }
        assertEquals(3, attempts.get());
    }

    @Test
    public void serverDownShowsErrorDialogAndLeavesTheCart() {
        Checkout.storedCart("A002");
        // Stopping the server after the cart is stored makes the app's first load of that cart
        // fail.
        server.stop();
        AppDriver app = AppDriver.start("cart");
        ShoppingCartFragment cart = app.waitForScreen(ShoppingCartFragment.class);
        app.waitFor(() -> Checkout.dialogMessage() != null, 10000);
        assertEquals("Something went wrong. Please try again.", Checkout.dialogMessage());

        // Confirming the error dialog must take the app off the cart screen; the idle lets that
        // navigation run.
        cart.ecommerceAlertDialog.positiveButton.performClick();
        app.idle(300);
        assertFalse(app.top() instanceof ShoppingCartFragment);
    }

    /**
     * Two drawables loaded from the same resource share a ConstantState, so comparing it tells
     * whether the field was given the error background without comparing pixels. The null check
     * covers fields with no background.
     */
    private static boolean marked(EditText field) {
        return field.getBackground() != null && field.getBackground().getConstantState()
                == ContextCompat.getDrawable(field.getContext(), R.drawable.rectangle_background_error).getConstantState();
    }

    private static AddressFragment addressStep(AppDriver app) {
        app.waitForScreen(ShoppingCartFragment.class);
        ShoppingCartFragment cart = (ShoppingCartFragment) app.top();
        // A filled item count shows that the cart has loaded, so checkout is pressed on a loaded
        // cart.
        app.waitFor(() -> cart.binding.itemCountText.length() > 0, 10000);
        cart.binding.checkoutButton.performClick();
        AddressFragment address = app.waitForScreen(AddressFragment.class);
        app.idle(300);
        return address;
    }

    @Test
    public void everyEmptyAddressFieldIsMarkedAndNothingIsSent() {
        ShoppingCart stored = Checkout.storedCart("A002");
        AddressFragment address = addressStep(AppDriver.start("cart"));
        // Only the first name is filled in and billing follows shipping, so every other required
        // shipping field is left empty.
        address.binding.shippingAddress.firstNameInput.setText("Li");
        address.binding.sameAddressCheckbox.setChecked(true);
        address.binding.continueButton.performClick();

        assertFalse(marked(address.binding.shippingAddress.firstNameInput));
        assertTrue(marked(address.binding.shippingAddress.lastNameInput));
        assertTrue(marked(address.binding.shippingAddress.phoneInput));
        assertTrue(marked(address.binding.shippingAddress.emailInput));
        // The server still reports state "address", which shows that the invalid form was never
        // submitted.
        assertEquals("address", Checkout.api().getOrder(stored.getCartNumber(), stored.getToken()).blockingGet().getState());
    }

    @Test
    public void serverFieldErrorsAreMarkedWithTheAddressDialog() {
        Checkout.storedCart("A002");
        AppDriver app = AppDriver.start("cart");
        AddressFragment address = addressStep(app);
        address.binding.shippingAddress.firstNameInput.setText("Li");
        address.binding.shippingAddress.lastNameInput.setText("Wei");
        address.binding.shippingAddress.houseNameInput.setText("100 Nanjing East Road");
        address.binding.shippingAddress.cityInput.setText("Shanghai");
        address.binding.shippingAddress.zipcodeInput.setText("200001");
        // Phone and email are filled with malformed text, so the form passes the local empty-field
        // check and the error comes back from the server.
        address.binding.shippingAddress.phoneInput.setText("call me");
        address.binding.shippingAddress.emailInput.setText("li.wei");
        address.binding.sameAddressCheckbox.setChecked(true);
        address.binding.continueButton.performClick();

        app.waitFor(() -> Checkout.dialogMessage() != null, 10000);
        assertEquals("Please check the address.", Checkout.dialogMessage());
        assertTrue(marked(address.binding.shippingAddress.emailInput));
        assertTrue(marked(address.binding.shippingAddress.phoneInput));
        // The zipcode drew no error, so it stays unmarked, and the app stays on the address step.
        assertFalse(marked(address.binding.shippingAddress.zipcodeInput));
        assertTrue(app.top() instanceof AddressFragment);
    }

    /** A stored cart taken through address, delivery and an authorised payment: state "confirm". */
    private static ShoppingCart paidStoredCart() {
        ShoppingCart stored = Checkout.storedCart("A002");
        String number = stored.getCartNumber();
        String token = stored.getToken();
        CheckoutService api = Checkout.api();
        // Moves the order one step on, so an address can be set.
        api.proceedToNextStep(number, token).blockingGet();
        AddressAttribute home = new AddressAttribute("100 Nanjing East Road", "", "Shanghai", "CN", "Li", "Wei", "021 5555 0101", "200001");
        // The same attribute serves as shipping and billing address; the returned cart carries the
        // shipment whose id is used next.
        ShoppingCart delivery = api.updateAddress(number, token, new AddressRequest(new Address(home, home, "li.wei@example.cn"))).blockingGet();
        // Picks option "1" for the first shipment of the order.
        api.updateShipment(number, token, new ShipMentRequest(String.valueOf(delivery.getShipments().get(0).getId()), "1")).blockingGet();
        api.makePayment(number, token, Collections.singletonMap("resultCode", "Authorised")).blockingGet();
        return stored;
    }

    @Test
    public void cartLeftInConfirmIsTakenBackToCartAndShown() {
        ShoppingCart stored = paidStoredCart();
        String number = stored.getCartNumber();
        String token = stored.getToken();
        CheckoutService api = Checkout.api();

        AppDriver app = AppDriver.start("cart");
        ShoppingCartFragment cart = app.waitForScreen(ShoppingCartFragment.class);
        // The item count fills in once the app has loaded the order and dealt with its state.
        app.waitFor(() -> cart.binding.itemCountText.length() > 0, 10000);
        assertEquals("1 Item", cart.binding.itemCountText.getText().toString());
        // The server order has been taken back from confirm to "cart" by the app's load alone.
        assertEquals("cart", api.getOrder(number, token).blockingGet().getState());
    }

    @Test
    public void completedStoredCartShowsEmptyAndIsForgotten() {
        ShoppingCart stored = paidStoredCart();
        String number = stored.getCartNumber();
        String token = stored.getToken();
        CheckoutService api = Checkout.api();
        // Finishing checkout on the server leaves the stored cart number pointing at a completed
        // order.
        api.completeCheckout(number, token).blockingGet();

        AppDriver app = AppDriver.start("cart");
        ShoppingCartFragment cart = app.waitForScreen(ShoppingCartFragment.class);
        app.waitFor(() -> cart.binding.emptyCartLayout.getVisibility() == View.VISIBLE, 10000);
        assertEquals("0 Item", cart.binding.itemCountText.getText().toString());
        // The app has removed the stored cart number from its preferences after finding the order
        // completed.
        assertNull(AppDriver.prefs().getString("cart_number", null));
    }
}
