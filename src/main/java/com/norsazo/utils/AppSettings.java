package com.norsazo.utils;

import android.content.Context;

import com.norsazo.persistance.SharedPreferenceManager;

/**
 * Brand contact settings from the configuration market data.
 */
public class AppSettings {
    private final SharedPreferenceManager preferences;
    private final Context context;

    public AppSettings(Context context) {
        this.context = context;
        this.preferences = new SharedPreferenceManager(context, "norsazo_configurations", Context.MODE_PRIVATE);
    }

    /**
     * The checkout server's address: "baseUrl" of the bundled checkout.properties (no trailing
     * "/"), or null when it cannot be read.
     */
    public String getBaseUrl() {
        try {
            return CollectionUtils.readProperty("checkout.properties", "baseUrl", context);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The brand's contact address, or null when the market has none. */
    public String getEmail() {
        return preferences.getString("brandEmail", null);
    }
}
