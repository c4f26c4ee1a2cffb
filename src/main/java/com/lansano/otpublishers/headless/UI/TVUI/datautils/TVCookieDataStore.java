/*
 * Process-wide holder of the purpose groups. setConfigData stores the configuration JSON, and
 * initialize extracts culture.DomainData.Groups from it through JsonHelper. Order matters:
 * initialize without a prior setConfigData reads an empty object, and getGroups returns an empty
 * array until initialize runs.
 */
package com.lansano.otpublishers.headless.UI.TVUI.datautils;

import android.content.Context;

import com.lansano.otpublishers.headless.Internal.Helper.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The purpose groups (cookie categories) of the configuration data.
 */
public class TVCookieDataStore {
    private static TVCookieDataStore instance;
    private JSONObject configData = new JSONObject();
    private JSONArray groups = new JSONArray();

    public static synchronized TVCookieDataStore getInstance() {
        if (instance == null) instance = new TVCookieDataStore();
        return instance;
    }

    public void setConfigData(JSONObject configData) {
        this.configData = configData;
    }

    public void initialize(Context context) {
        JSONObject culture = configData.optJSONObject("culture");
        JSONObject domain = culture != null ? culture.optJSONObject("DomainData") : null;
        // A missing culture or DomainData object passes null to parseGroups.
        groups = new JsonHelper(context).parseGroups(domain != null ? domain.optJSONArray("Groups") : null);
    }

    public JSONArray getGroups() {
        return groups;
    }
}
