/*
 * Process-wide holder of the banner's JSON. initialize fetches the preference-centre data from a
 * new SDK instance and getBannerData returns it, so initialize must run before the banner fragment
 * builds its views; otherwise the fragment sees an empty object.
 */
package com.lansano.otpublishers.headless.UI.TVUI.datautils;

import android.content.Context;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.json.JSONObject;

/**
 * Banner texts and flags of the TV banner (DomainData with CommonData's styling).
 */
public class TVBannerDataStore {
    private static TVBannerDataStore instance;
    private JSONObject bannerData = new JSONObject();

    public static synchronized TVBannerDataStore getInstance() {
        if (instance == null) instance = new TVBannerDataStore();
        return instance;
    }

    public void initialize(Context context) {
        // A null context keeps whatever data is already held.
        if (context == null) return;
        JSONObject data = new OTPublishersHeadlessSDK(context).getPreferenceCenterData();
        bannerData = data != null ? data : new JSONObject();
    }

    public JSONObject getBannerData() {
        return bannerData;
    }
}
