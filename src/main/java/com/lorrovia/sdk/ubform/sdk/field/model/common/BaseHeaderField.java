package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A field that only shows its title; it takes no answer.
 */
public abstract class BaseHeaderField extends Field<String> {
    protected BaseHeaderField(Parcel in) {
        super(in);
    }

    protected BaseHeaderField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
