package com.dorderia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app user as a marketing lead: custom fields sent with associateLead.
 */
public class DorderiaLead {
    private final JSONObject fields = new JSONObject();

    public void setCustomField(String name, String value) {
        try {
            fields.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject getFields() {
        return fields;
    }
}
