// Stand-in for Gigya Socialize 3 (proprietary, not served): a JSON object of request or response values.
package com.gigya.socialize;

import org.json.JSONException;
import org.json.JSONObject;

public class GSObject {
    private final JSONObject json = new JSONObject();

    public void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getString(String key) throws GSKeyNotFoundException {
        if (!json.has(key)) throw new GSKeyNotFoundException(key);
        return json.isNull(key) ? null : json.optString(key);
    }

    public String toJsonString() {
        return json.toString();
    }
}
