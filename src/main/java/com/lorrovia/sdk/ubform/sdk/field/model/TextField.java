package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;

import com.lorrovia.sdk.ubform.sdk.field.model.common.StringField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text typed by the user, in a one-line box ("text") or a text area ("textarea"); parcel and JSON
 * handling are entirely inherited.
 */
public class TextField extends StringField {

    public static final Creator<TextField> CREATOR = new Creator<TextField>() {
        @Override
        public TextField createFromParcel(Parcel source) {
            return new TextField(source);
        }

        @Override
        public TextField[] newArray(int size) {
            return new TextField[size];
        }
    };

    public TextField(Parcel in) {
        super(in);
    }

    public TextField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }
}
