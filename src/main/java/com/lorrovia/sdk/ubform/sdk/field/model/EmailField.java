/*
 * String field for an email address with an optional placeholder, built from JSON or a Parcel. A
 * value counts as valid only when it is non-null, non-empty and matches Android's
 * Patterns.EMAIL_ADDRESS, so an empty entry is invalid. In both directions the placeholder is
 * parcelled after the superclass data.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;
import android.util.Patterns;

import com.lorrovia.sdk.ubform.sdk.field.model.common.StringField;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailField extends StringField {

    public static final Creator<EmailField> CREATOR = new Creator<EmailField>() {
        @Override
        public EmailField createFromParcel(Parcel source) {
            return new EmailField(source);
        }

        @Override
        public EmailField[] newArray(int size) {
            return new EmailField[size];
        }
    };

    public String placeholder;

    public EmailField(Parcel in) {
        super(in);
        placeholder = in.readString();
    }

    public EmailField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (jsonObject.has("placeholder")) {
            placeholder = jsonObject.getString("placeholder");
        }
    }

    /**
     * @return The placeholder of the field
     */
    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public boolean isValid() {
        // The cast assumes fieldValue holds a String; an empty string fails here, so the matcher
        // never runs on it.
        boolean canBeValidated = fieldValue != null && !((String) fieldValue).isEmpty();
        if (canBeValidated) {
            return Patterns.EMAIL_ADDRESS.matcher((String) this.fieldValue).matches();
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.placeholder);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
