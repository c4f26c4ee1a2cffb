/*
 * Helpers shared by the cart tests: they start the server with the catalogue, build a
 * CheckoutService client on the app's base URL, store a cart, and read the app's dialogs and
 * started activities. storedCart creates the order through the same service calls the app uses. It
 * then writes the order's id, number and token into the app preferences, and tests call it before
 * starting the app.
 */
package com.norsazo.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import checkoutserver.CheckoutServer;
import com.google.gson.JsonParser;
import com.norsazo.AppDriver;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.shoppingcart.cart.Cart;
import com.norsazo.model.shoppingcart.cart.CartChannel;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.model.shoppingcart.lineitems.CartItemRequest;
import com.norsazo.model.shoppingcart.lineitems.LineItemRequest;
import com.norsazo.network.CheckoutClient;
import com.norsazo.network.CheckoutService;
import com.norsazo.utils.AppSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The checkout stand-in server on the app's localhost port, and a cart made on it as the app makes one. */
final class Checkout {
    private Checkout() {
    }

    static CheckoutServer startServer() throws Exception {
        // The catalogue path is relative, so it resolves against the working directory, and the
        // tests must run where stubs/ is found.
        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/checkoutserver/data/catalogue.json")), StandardCharsets.UTF_8);
        return CheckoutServer.start(JsonParser.parseString(catalogue).getAsJsonObject(), 18093);
    }

    static CheckoutService api() {
        // Retrofit requires a base URL that ends in a slash, hence the appended "/".
        return CheckoutClient.getCheckoutService(new AppSettings(RuntimeEnvironment.getApplication()).getBaseUrl() + "/");
    }

    /** A "visualizer" cart with one line of each article, stored as the app's current cart. */
    static ShoppingCart storedCart(String... articles) {
        Cart cart = new Cart();
        CartChannel channel = new CartChannel();
        channel.setChannel("visualizer");
        cart.setCartChannel(channel);
        // The channel is set before creation, so the order is made as a "visualizer" cart.
        ShoppingCart created = api().createOrder(cart).blockingGet();
        // Each article becomes its own line with colour 0101 and quantity one; a repeated article
        // gives a separate addLineItem call, and no articles give an empty cart.
        for (String article : articles) {
            CartItemRequest request = new CartItemRequest();
            request.setArticleNumber(article);
            request.setColorId("0101");
            LineItemRequest line = new LineItemRequest();
            line.setQuantity(1);
            request.setLineItemRequest(line);
            api().addLineItem(created.getCartNumber(), created.getToken(), request).blockingGet();
        }
        // These three preference keys make the order the app's current cart.
        AppDriver.prefs().setInt("cart_id", created.getCartId());
        AppDriver.prefs().setString("cart_number", created.getCartNumber());
        AppDriver.prefs().setString("cart_token", created.getToken());
        // The order is fetched again so the returned cart includes the added lines; created shows
        // the order as it was before any line was added.
        return api().getOrder(created.getCartNumber(), created.getToken()).blockingGet();
    }

    static TextView badge(AppDriver app) {
        return app.activity.cartLayout.findViewById(R.id.actionbar_notifcation_textview);
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown, when the latest one is no longer showing, or when
        // it has no message view, so callers can poll until a message appears.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_message_text);
        return message == null ? null : message.getText().toString();
    }

    /** Hands the drop-in's result back to MainActivity, as the result intent does on a device. */
    static void deliverPaymentResult(AppDriver app) {
        // Waits until the app has started an activity; getNextStartedActivity then takes that
        // intent off Robolectric's queue, which peek left in place.
        app.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is handed to the running activity as a new intent, which is how its
        // result reaches MainActivity here.
        app.controller.newIntent(result);
    }
}
