package com.lansano.otpublishers.headless.UI.UIProperty;

import android.content.Context;
import android.text.TextUtils;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the optional "pcUIProperty" object of the stored SDK data.
 */
public class UIPropertyParser {
    private final Context context;

    public UIPropertyParser(Context context) {
        this.context = context;
    }

    /** null when the data carries no UI settings. */
    public PcUIProperty parse() throws JSONException {
        String data = new OTPublishersHeadlessSDK(context).getOTSDKData();
        if (TextUtils.isEmpty(data)) return null;
        JSONObject ui = new JSONObject(data).optJSONObject("pcUIProperty");
        return ui == null ? null : new PcUIProperty(ui);
    }
}
