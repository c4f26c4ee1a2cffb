/*
 * Single-choice field over OptionsField options, with an optional default value and empty text
 * read from the JSON "default" and "empty" keys. fieldValue is an int position: 0 means no option
 * from the list is picked, and n picks option n-1. getValue wraps the chosen string in a
 * one-element JSONArray. Parcelling appends defaultValue and then emptyText after the superclass
 * data.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;

import com.lorrovia.sdk.ubform.sdk.field.model.common.OptionsField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectField extends OptionsField {

    public static final Creator<SelectField> CREATOR = new Creator<SelectField>() {
        @Override
        public SelectField createFromParcel(Parcel source) {
            return new SelectField(source);
        }

        @Override
        public SelectField[] newArray(int size) {
            return new SelectField[size];
        }
    };
    public String defaultValue;
    public String emptyText;

    public SelectField(Parcel in) {
        super(in);
        defaultValue = in.readString();
        emptyText = in.readString();
    }

    public SelectField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (jsonObject.has("default")) {
            this.defaultValue = jsonObject.getString("default");
        }
        if (jsonObject.has("empty")) {
            this.emptyText = jsonObject.getString("empty");
        }
    }

    /**
     * @return The default value of the field
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @return The default title of the input field
     */
    public String getEmptyText() {
        // Falls back to the literal "Select" when no "empty" key was parsed, so this method never
        // returns null.
        return emptyText == null ? "Select" : emptyText;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.defaultValue);
        dest.writeString(this.emptyText);
    }

    @Override
    public Object getValue() {
        List<String> selectedOptions = new ArrayList<>();
        // Zero reports defaultValue, which may itself be null if the JSON had no "default" key.
        if (fieldValue == 0) {
            selectedOptions.add(defaultValue);
            return new JSONArray(selectedOptions);
        }
        // Converts the 1-based position to a 0-based index: fieldValue 2 yields
        // getOptions().get(1), the second option.
        selectedOptions.add(getOptions().get(fieldValue - 1).getValue());
        return new JSONArray(selectedOptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
