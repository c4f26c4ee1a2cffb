package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field answered with a number; the subclasses parcel the value themselves.
 */
public abstract class RatingField extends Field<Integer> {
    protected RatingField(Parcel in) {
        super(in);
    }

    protected RatingField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public void reset() {
        fieldValue = -1;
    }
}
