package com.lansano.otpublishers.headless.Internal.Helper;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON helpers over the preference-centre data.
 */
public class JsonHelper {
    private final Context context;

    public JsonHelper(Context context) {
        this.context = context;
    }

    /** The groups that are purposes, i.e. carry a CustomGroupId, in their order. */
    public JSONArray parseGroups(JSONArray groups) {
        JSONArray purposes = new JSONArray();
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group != null && !group.optString("CustomGroupId").isEmpty()) {
                purposes.put(group);
            }
        }
        return purposes;
    }
}
