/*
 * Copies each top-level key of the "configuration" JSON into a private preferences file and picks
 * the stored type from the value. migrate writes only the keys present in the input, so keys from
 * an earlier run remain unless clearData runs first.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.persistance.SharedPreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Loads the "configuration" market data file into the configuration preferences: booleans as
 * booleans, arrays as string sets and every other value as text.
 */
public class ConfigurationDataMigrator extends DataMigrator {

    private static ConfigurationDataMigrator instance;
    private final SharedPreferenceManager preferences;

    private ConfigurationDataMigrator(Context context) {
        super(context, "configuration");
        // clearData calls clear on this manager, which is opened on the norsazo_configurations
        // file in private mode.
        preferences = new SharedPreferenceManager(context, "norsazo_configurations", Context.MODE_PRIVATE);
    }

    public static ConfigurationDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigurationDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        preferences.clear();
    }

    @Override
    protected void migrate(String json) throws JSONException {
        JSONObject configuration = new JSONObject(json);
        for (Iterator<String> keys = configuration.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = configuration.get(key);
            if (value instanceof Boolean) {
                preferences.setBoolean(key, (Boolean) value);
            } else if (value instanceof JSONArray) {
                // A set drops order and duplicates, so ["en","zh","en"] is stored as {"en","zh"};
                // getString turns numeric entries into text.
                Set<String> values = new HashSet<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    values.add(((JSONArray) value).getString(i));
                }
                preferences.setStringSet(key, values);
            } else {
                // Numbers, nested objects and JSON null land here as text: 5 becomes "5" and null
                // becomes "null".
                preferences.setString(key, String.valueOf(value));
            }
        }
    }
}
