package com.lorrovia.sdk.ubform.net.parser;

import org.json.JSONObject;

/**
 * Maps one JSONObject to a model of type T.
 */
public interface Parser<T> {

    /**
     * Converts the JSONObject into some type <T>.
     * @param json
     * @return
     */
    T parse(JSONObject json);
}
