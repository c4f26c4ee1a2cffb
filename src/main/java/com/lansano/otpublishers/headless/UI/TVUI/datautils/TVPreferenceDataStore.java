/*
 * Process-wide holder of the preference-centre JSON, loaded by initialize from a new SDK instance
 * and read by the preference centre fragment. Until initialize runs with a context, or when the
 * SDK returns null, it holds an empty object, so every optString lookup falls back to its default.
 */
package com.lansano.otpublishers.headless.UI.TVUI.datautils;

import android.content.Context;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.json.JSONObject;

/**
 * Preference-centre texts of the TV preference centre.
 */
public class TVPreferenceDataStore {
    private static TVPreferenceDataStore instance;
    private JSONObject preferenceCenterData = new JSONObject();

    public static synchronized TVPreferenceDataStore getInstance() {
        if (instance == null) instance = new TVPreferenceDataStore();
        return instance;
    }

    public void initialize(Context context) {
        if (context == null) return;
        JSONObject data = new OTPublishersHeadlessSDK(context).getPreferenceCenterData();
        preferenceCenterData = data != null ? data : new JSONObject();
    }

    public JSONObject getPreferenceCenterData() {
        return preferenceCenterData;
    }
}
