/*
 * Robolectric tests that start the app against local servers and check what it sends to the
 * marketing server: push state after the consent banner, screen-view actions, a lead after a paid
 * order, and whether in-app message dialogs appear. Before each test the consent-config server
 * starts on port 18091 and the marketing server on 18092. The checkout server on 18093 starts only
 * in the test that needs it, so teardown stops only the servers that are non-null. Each test
 * answers the banner first, then polls the marketing server's recorded request bodies by kind
 * ("push", "actions", "leads") until a matching one arrives. In-app messages are posted to the
 * marketing server before the app starts, so they are available when the app asks for them.
 */
package com.norsazo.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsazo.AppDriver;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.fragments.shoppingcart.OrderConfirmationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import checkoutserver.CheckoutServer;
import consentserver.ConsentConfigServer;
import marketingserver.MarketingServer;

/** Dorderia's actions, push state, leads and in-app messages as the app drives them, with the stand-in servers on localhost. */
@RunWith(RobolectricTestRunner.class)
public class MarketingJobsTest {
    private ConsentConfigServer consent;
    private MarketingServer marketing;
    /**
     * Stays null unless orderConfirmationReportsPurchaseAsLead starts it.
     */
    private CheckoutServer checkout;

    @Before
    public void startServers() throws Exception {
        consent = AppDriver.bind(() -> ConsentConfigServer.start(new File("stubs/consentserver/data"), 18091));
        marketing = startMarketing();
    }

    @After
    public void stopServers() {
        consent.stop();
        // marketing is null if actionsQueuedWhileServerRefusesAreSentLater fails after stopping it
        // and before restarting it, so the null check keeps teardown from throwing.
        if (marketing != null) marketing.stop();
        if (checkout != null) checkout.stop();
    }

    /** Serves no folder of messages: only those a test posts. */
    private static MarketingServer startMarketing() throws Exception {
        // Port 18092 is the one post() writes messages to, so messages a test posts reach this
        // server.
        return AppDriver.bind(() -> MarketingServer.start(new File("stubs/marketingserver/data/none"), 18092));
    }

    /** A later start whose cookie banner is answered with the given button. */
    private static AppDriver startAndAnswerBanner(int button) {
        AppDriver app = AppDriver.start();
        // banner() returns null until the fragment exists and has a view, so this polls for up to
        // 10000 ms instead of failing on the first look.
        app.waitFor(() -> banner(app) != null, 10000);
        // The button id decides consent: btn_accept_cookies or btn_reject_cookies, as the tests
        // pass them.
        banner(app).getView().findViewById(button).performClick();
        app.idle(300);
        return app;
    }

    private static DialogFragment banner(AppDriver app) {
        // The banner is found by its fragment tag and cast to DialogFragment.
        DialogFragment banner = (DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag("OTSDKBanner");
        // A fragment that is attached but has no view yet counts as absent, so callers can safely
        // call getView().findViewById on a non-null result.
        return banner != null && banner.getView() != null ? banner : null;
    }

    private void waitForRecord(AppDriver app, String kind, String text) {
        // The match is a substring test over every recorded body of that kind, so a test can wait
        // for "\"enabled\":true" whatever other fields or order the body has; it gives up after
        // 10000 ms.
        app.waitFor(() -> marketing.recorded(kind).stream().anyMatch(body -> body.contains(text)), 10000);
    }

    /**
     * Builds an in-app message from the welcome.json template by overriding its trigger, frequency
     * and time window.
     */
    private static String message(String trigger, String frequency, String start, String end) throws Exception {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/marketingserver/data/welcome.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The cid is the trigger's hash code with the start string appended, so two messages with
        // the same trigger but different starts, as in messagesOutsideTheirDatesAreNotShown, get
        // different ids.
        json.addProperty("cid", trigger.hashCode() + start);
        json.addProperty("display_trigger", trigger);
        json.addProperty("display_frequency", frequency);
        json.addProperty("start_time", start);
        json.addProperty("end_time", end);
        return json.toString();
    }

    /**
     * Sends JSON to the checkout server's /api/ paths on port 18093 and returns the reply parsed
     * as a JSON object.
     */
    private static JsonObject call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:18093/api/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        // The order token header is only sent once an order exists; creating the order passes
        // null.
        if (token != null) connection.setRequestProperty("X-Spree-Order-Token", token);
        // Only requests with a body open the output stream; a null body sends no payload.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Integer division accepts any 2xx code, e.g. 201 / 100 = 2 passes and 404 / 100 = 4
        // fails, with the path as the failure message.
        assertEquals(path, 2, connection.getResponseCode() / 100);
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Posts a raw body to the marketing server on port 18092; unlike call(), only exactly 200 is
     * accepted.
     */
    private static void post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:18092" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void allowAllTurnsPushOnAndScreenActionsReachServer() {
        AppDriver app = startAndAnswerBanner(R.id.btn_accept_cookies);
        waitForRecord(app, "push", "\"enabled\":true");
        // After accepting, no recorded push body may carry an empty token string.
        assertFalse(marketing.recorded("push").stream().anyMatch(push -> push.contains("\"token\":\"\"")));
        app.open("videos");
        // Opening the "videos" screen should produce an action whose details name that screen.
        waitForRecord(app, "actions", "\"actionDetails\":\"videos\"");
        assertTrue(marketing.recorded("actions").stream().anyMatch(a -> a.contains("\"action\":\"Screen View\"")));
    }

    @Test
    public void rejectAllTurnsPushOffAndBlocksActions() {
        AppDriver app = startAndAnswerBanner(R.id.btn_reject_cookies);
        waitForRecord(app, "push", "\"enabled\":false");
        app.open("videos");
        // Nothing can be polled for when checking that something never arrives, so the test waits
        // a fixed 1000 ms before checking that no actions were recorded.
        app.idle(1000);
        assertTrue(marketing.recorded("actions").isEmpty());
    }

    @Test
    public void actionsQueuedWhileServerRefusesAreSentLater() throws Exception {
        // The marketing server goes down before the app starts, so the push state and the "videos"
        // action cannot be delivered at first.
        marketing.stop();
        // Cleared so stopServers skips it if the test fails before the restart.
        marketing = null;
        AppDriver app = startAndAnswerBanner(R.id.btn_accept_cookies);
        app.open("videos");
        app.idle(1000);
        // A new server on the same port; the app must resend what it kept.
        marketing = startMarketing();
        app.open("inspiration");
        // Waiting for the later "inspiration" action means everything queued before it has had its
        // chance to be sent.
        waitForRecord(app, "actions", "\"actionDetails\":\"inspiration\"");
        List<String> actions = marketing.recorded("actions");
        // The first action the new server recorded is the queued "videos" one, so queued actions
        // arrive before newer ones.
        assertTrue(actions.get(0).contains("\"actionDetails\":\"videos\""));
        // The push state that could not be delivered earlier is also resent.
        assertTrue(marketing.recorded("push").get(0).contains("\"enabled\":true"));
    }

    @Test
    public void orderConfirmationReportsPurchaseAsLead() throws Exception {
        // The checkout server is loaded with the catalogue file, so article A001 in colour 0101
        // exists for the order below.
        checkout = AppDriver.bind(() -> CheckoutServer.start(JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/checkoutserver/data/catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject(), 18093));
        // The whole checkout is driven over HTTP in server order: create order, add line item,
        // next, address, delivery, payment, complete. The order is complete before the app sees
        // it.
        JsonObject order = call("POST", "orders", null, "{\"order\":{\"channel\":\"android\"}}");
        String number = order.get("number").getAsString();
        String token = order.get("token").getAsString();
        call("POST", "orders/" + number + "/line_items", token, "{\"article_number\":\"A001\",\"color_id\":\"0101\",\"line_item\":{\"quantity\":2}}");
        call("PUT", "checkouts/" + number + "/next", token, "{}");
        String address = "{\"address1\":\"1 Road\",\"city\":\"Town\",\"firstname\":\"A\",\"lastname\":\"B\",\"phone\":\"123456789\",\"zipcode\":\"10000\",\"country_iso\":\"CN\"}";
        order = call("PUT", "checkouts/" + number + "/address", token,
                "{\"order\":{\"email\":\"a@b.example\",\"bill_address\":" + address + ",\"ship_address\":" + address + "}}");
        // The shipment id is the order id taken from the reply to the address step.
        call("PUT", "checkouts/" + number + "/delivery", token, "{\"shipment_id\":\"" + order.get("id").getAsString() + "\",\"selected_shipping_rate_id\":\"1\"}");
        call("POST", "checkouts/" + number + "/payments", token, "{\"resultCode\":\"Authorised\"}");
        call("PUT", "checkouts/" + number + "/complete", token, "{}");

        AppDriver app = startAndAnswerBanner(R.id.btn_accept_cookies);
        // As PaymentFragment.openConfirmationPage hands over a paid cart.
        Bundle args = new Bundle();
        args.putString("cart_number", number);
        args.putString("cart_token", token);
        args.putString("merchant_reference", number);
        args.putString("ecomm_final_message", "ecommerce_payment_success_msg");
        OrderConfirmationFragment confirmation = new OrderConfirmationFragment();
        confirmation.setArguments(args);
        app.activity.addFragmentWithTag(confirmation, "ecommerce_fragment");
        // The lead the app sends for a purchase carries lastPurchaseDate; earlier leads may not,
        // so the test waits for that field.
        waitForRecord(app, "leads", "lastPurchaseDate");
        // The last recorded lead is checked, since opt-in earlier in the session can record other
        // leads first.
        String lead = marketing.recorded("leads").get(marketing.recorded("leads").size() - 1);
        // Colour code and name are those of colour 0101 in the line item added above.
        assertTrue(lead, lead.contains("\"colorCodesOfLastPurchase\":\"#F0E6E6\""));
        assertTrue(lead, lead.contains("\"colorNamesOfLastPurchase\":\"Whisper Red 1\""));
        assertTrue(lead, lead.contains("\"mobileOptIn\":\"true\""));
    }

    @Test
    public void inAppMessageShownOnTriggerWithButtonAndClose() throws Exception {
        // One message on "Screen View", shown every time, with a window the test expects to
        // include the current time.
        post("/inapp", message("Screen View", "everytime", "2026-01-01T00:00:00Z", "2099-01-01T00:00:00Z"));
        AppDriver app = startAndAnswerBanner(R.id.btn_accept_cookies);
        waitForRecord(app, "push", "\"enabled\":true");
        app.open("videos");
        // Opening a screen records a Screen View, which fires the message as a dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.layout_secondary_button));
        android.widget.Button primary = dialog.findViewById(R.id.layout_primary_button);
        assertNull("a theme tint hides the message's button colour", primary.getBackgroundTintList());
        primary.performClick();
        assertFalse(dialog.isShowing());
        // The primary button closes the dialog and starts an activity for the message's link.
        Intent opened = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("https://www.company.example/en/colours", opened.getDataString());

        app.open("inspiration");
        // With "everytime" frequency, the next screen view shows a second, new dialog.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        again.findViewById(R.id.layout_close_button).performClick();
        assertFalse(again.isShowing());
        // Closing with the close button starts no activity.
        assertEquals(null, shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void messagesOutsideTheirDatesAreNotShown() throws Exception {
        // One window has already ended and the other has not begun, so neither message may show.
        post("/inapp", message("Screen View", "everytime", "2026-01-01T00:00:00Z", "2026-02-01T00:00:00Z"));
        post("/inapp", message("Screen View", "everytime", "2098-01-01T00:00:00Z", "2099-01-01T00:00:00Z"));
        AppDriver app = startAndAnswerBanner(R.id.btn_accept_cookies);
        waitForRecord(app, "push", "\"enabled\":true");
        // Dialogs shown so far, such as the banner, are counted so that only new ones are
        // compared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        app.open("videos");
        // Waiting for the "videos" action shows the screen view was handled before the count is
        // compared.
        waitForRecord(app, "actions", "\"actionDetails\":\"videos\"");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
