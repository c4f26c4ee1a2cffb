package com.lansano.otpublishers.headless.UI.TVUI.datautils;

import android.content.Context;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK instance of a TV consent session and its stored configuration data.
 */
public class TVSessionData {
    private static TVSessionData instance;
    private OTPublishersHeadlessSDK sdk;

    public static synchronized TVSessionData getInstance() {
        if (instance == null) instance = new TVSessionData();
        return instance;
    }

    public void initialize(Context context) {
        if (context != null) sdk = new OTPublishersHeadlessSDK(context);
    }

    /** The whole data fetched by startSDK; throws when none is stored. */
    public JSONObject getConfigData(Context context) throws JSONException {
        if (sdk == null) initialize(context);
        return new JSONObject(sdk.getOTSDKData());
    }
}
