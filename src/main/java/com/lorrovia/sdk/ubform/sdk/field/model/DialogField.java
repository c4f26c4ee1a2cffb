/*
 * Dialog field model parsed from JSON or restored from a Parcel, which adds an optional title and
 * cancel label to StringField's state. Keys absent from the JSON leave these fields null. getValue
 * returns null, so the field reports no value of its own.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;

import com.lorrovia.sdk.ubform.sdk.field.model.common.StringField;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogField extends StringField {

    public static final Creator<DialogField> CREATOR = new Creator<DialogField>() {
        @Override
        public DialogField createFromParcel(Parcel source) {
            return new DialogField(source);
        }

        @Override
        public DialogField[] newArray(int size) {
            return new DialogField[size];
        }
    };

    public String title;
    public String cancelText;

    public DialogField(Parcel in) {
        super(in);
        // Reads must follow writeToParcel's order exactly: superclass data, then title, then
        // cancel text; any mismatch shifts every later read.
        title = in.readString();
        cancelText = in.readString();
    }

    public DialogField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (jsonObject.has("title")) {
            title = jsonObject.getString("title");
        }
        // The cancel label comes from the JSON key "cancel", and a missing key leaves it null.
        if (jsonObject.has("cancel")) {
            cancelText = jsonObject.getString("cancel");
        }
    }

    /**
     * @return The label of the cancel button
     */
    public String getCancelText() {
        return cancelText;
    }

    /**
     * @return The title of the dialog
     */
    public String getTitle() {
        return title;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.cancelText);
    }

    @Override
    public Object getValue() {
        // Returns null whatever fieldValue holds.
        return null;
    }

}
