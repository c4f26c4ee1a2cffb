/*
 * Process-wide holder of the vendor array from the configuration's top-level Vendors key. The
 * vendor list fragment reads it, so setConfigData must run first.
 */
package com.lansano.otpublishers.headless.UI.TVUI.datautils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The vendors ("Vendors": [{"id", "name"}]) of the configuration data.
 */
public class TVVendorDataStore {
    private static TVVendorDataStore instance;
    private JSONArray vendors = new JSONArray();

    public static synchronized TVVendorDataStore getInstance() {
        if (instance == null) instance = new TVVendorDataStore();
        return instance;
    }

    public void setConfigData(JSONObject configData) {
        JSONArray list = configData.optJSONArray("Vendors");
        // A missing or non-array Vendors value yields an empty list rather than null.
        vendors = list != null ? list : new JSONArray();
    }

    public JSONArray getVendors() {
        return vendors;
    }
}
