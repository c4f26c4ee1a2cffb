/*
 * Sends marketing events through Facebook's AppEventsLogger from one shared instance. initialize
 * applies consent, which creates the logger only when consent holds, and stores the opt-in flag.
 * start activates the app only once such a logger exists. Each event method builds a Bundle,
 * usually through contentParams, and sends nothing while the logger is null. The static helpers
 * build content ids and read back the stored opt-in.
 */
package com.norsazo.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.norsazo.persistance.SharedPreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

/**
 * The app's marketing events (Facebook App Events). Nothing is logged without targeting consent
 * ("C0004") unless OneTrust is off; the stored opt-in follows the consent choice.
 */
public class AnalyticsTracker {
    private static final String OPT_IN_KEY = "marketing_opt_in";
    private static AnalyticsTracker instance;
    /**
     * Holds the application context, so the singleton does not keep an activity alive.
     */
    private final Context context;
    /**
     * Null until applyConsent finds consent, and null again after consent is withdrawn. Every
     * sending method checks it first.
     */
    private AppEventsLogger logger;

    /**
     * One product or colour of an event, as Facebook's "fb_content" entries: id and quantity.
     */
    public static class AnalyticsItem {
        public final String id;
        public final int quantity;

        AnalyticsItem(String id, int quantity) {
            this.id = id;
            this.quantity = quantity;
        }

        public static AnalyticsItem create(String id, int quantity) {
            return new AnalyticsItem(id, quantity);
        }
    }

    public static class ContentItem extends AnalyticsItem {
        ContentItem(String id, int quantity) {
            super(id, quantity);
        }

        public static ContentItem create(String id, int quantity) {
            return new ContentItem(id, quantity);
        }
    }

    private AnalyticsTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance; contexts passed later are ignored.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public static AnalyticsTracker getInstance() {
        // Uses Facebook's stored application context when no context is at hand.
        return getInstance(FacebookSdk.getApplicationContext());
    }

    /**
     * A product's content id, with the colour appended when one is chosen: "product_colour".
     */
    public static String createContentId(String productId, String colourUid, boolean withColour) {
        // For product "123" and colour "abc", true gives "123_abc" and false gives "123". A null
        // colour with true gives "123_null".
        return withColour ? productId + "_" + colourUid : productId;
    }

    public static String buildContentId(String productId, String colourUid, boolean withColour) {
        return createContentId(productId, colourUid, withColour);
    }

    public static String buildContent(String productId, String colourUid, boolean withColour) {
        return createContentId(productId, colourUid, withColour);
    }

    public static String getColourItemId(Context context, String colourUid) {
        return colourUid;
    }

    public static String getItem(Context context, String colourUid) {
        return getColourItemId(context, colourUid);
    }

    /** 1 when the user opted in to marketing, 0 otherwise. */
    public static int getMarketingOptIn(Context context) {
        // Reads back the flag that syncConsent writes, under the same preferences name and key.
        return new SharedPreferenceManager(context, "norsazo_preferences", 0).getInt(OPT_IN_KEY, 0);
    }

    public static void start(Application application) {
        // Activation needs a logger, so this call must follow initialize with consent given.
        if (instance != null && instance.logger != null) {
            AppEventsLogger.activateApp(application);
        }
    }

    public void trackScreen(String screenName, Class<?> screenClass) {
        AnalyticsTracker2.getInstance().trackScreen(screenName, screenClass);
    }

    private boolean hasConsent() {
        return AnalyticsTracker2.hasConsent(context, "C0004");
    }

    public void initialize(Activity activity) {
        // Consent is applied before it is stored, and both steps read the same check.
        applyConsent(activity);
        syncConsent(activity);
    }

    /** Turns Facebook's own collection on or off with the consent, and the logger with it. */
    public void applyConsent(Context context) {
        boolean consent = hasConsent();
        FacebookSdk.setAutoLogAppEventsEnabled(consent);
        FacebookSdk.setAdvertiserIDCollectionEnabled(consent);
        // The logger is built on the application context, whatever context is passed in.
        logger = consent ? AppEventsLogger.newLogger(this.context) : null;
    }

    public void syncConsent(Context context) {
        // Writes 1 with targeting consent and 0 without it, so getMarketingOptIn follows the
        // latest call.
        new SharedPreferenceManager(context, "norsazo_preferences", 0).setInt(OPT_IN_KEY, hasConsent() ? 1 : 0);
    }

    /**
     * Builds the content parameters. Items ("P1", 2) and ("P2", 1) give content
     * [{"id":"P1","quantity":2},{"id":"P2","quantity":1}] and a num-items of 2, which counts the
     * entries rather than summing the quantities.
     */
    private static Bundle contentParams(String contentType, List<? extends AnalyticsItem> items, String currency) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        JSONArray content = new JSONArray();
        try {
            for (AnalyticsItem item : items) {
                content.put(new JSONObject().put("id", item.id).put("quantity", item.quantity));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content.toString());
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, items.size());
        // Currency is optional; a null currency leaves the parameter out.
        if (currency != null) {
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        }
        return params;
    }

    private void log(String event, double value, Bundle params, String description) {
        if (logger == null) {
            return;
        }
        // The description is written into the caller's bundle before sending.
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
        logger.logEvent(event, value, params);
    }

    public void logPurchase(Context context, String contentType, List<AnalyticsItem> items, String content, double totalPrice, String currency) {
        if (logger == null) {
            return;
        }
        // Currency goes to logPurchase itself rather than into the bundle. It must be a code that
        // Currency.getInstance accepts.
        Bundle params = contentParams(contentType, items, null);
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, content);
        logger.logPurchase(BigDecimal.valueOf(totalPrice), Currency.getInstance(currency), params);
    }

    public void trackCheckout(Context context, List<AnalyticsItem> items, String products, double total, String currency) {
        // Checkout and add-to-cart carry their total or price as the event value and the currency
        // in the bundle.
        log(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, total, contentParams("product", items, currency), products);
    }

    public void logAddToCart(Context context, List<AnalyticsItem> items, String productName, double price, String currency) {
        log(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, contentParams("product", items, currency), productName);
    }

    public void logSearch(Context context, String text) {
        if (logger == null) {
            return;
        }
        // A search event carries only the search text, with no description or value.
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, text);
        logger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params);
    }

    public void logAddToIdea(Context context, String contentType, List<AnalyticsItem> items, String name, String ideaName) {
        Bundle params = contentParams(contentType, items, null);
        params.putString("idea_name", ideaName);
        // Adding to an idea is sent as a wishlist event with no value.
        log(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, 0, params, name);
    }

    public void logAddToWishlist(Context context, String contentType, List<AnalyticsItem> items, String name, String ideaName) {
        logAddToIdea(context, contentType, items, name, ideaName);
    }

    public void logViewItem(Context context, String contentType, List<AnalyticsItem> items, String name, String detail) {
        Bundle params = contentParams(contentType, items, null);
        params.putString("detail", detail);
        log(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 0, params, name);
    }

    /** A custom event, e.g. "Visualizer" with the idea the colours were saved to. */
    public void trackEvent(Context context, String event, String description) {
        log(event, 0, new Bundle(), description);
    }

    /** Sent after each minute in the visualizer. */
    public void trackVisualizerUsage(Context context) {
        // Each call is worth 1, so summing the values gives the minutes of use.
        log("Visualizer usage", 1, new Bundle(), "minute");
    }

    public void logViewContent(Context context, String contentType, List<AnalyticsItem> items, String name, String detail) {
        logViewItem(context, contentType, items, name, detail);
    }
}
