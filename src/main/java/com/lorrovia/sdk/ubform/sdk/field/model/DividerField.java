/*
 * Options field with no state beyond OptionsField: both constructors only delegate, so parsing,
 * parcelling and value handling all come from the superclass. CREATOR rebuilds instances through
 * the Parcel constructor, which lines up because writeToParcel is inherited unchanged.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;

import com.lorrovia.sdk.ubform.sdk.field.model.common.OptionsField;

import org.json.JSONException;
import org.json.JSONObject;

public class DividerField extends OptionsField {

    public static final Creator<DividerField> CREATOR = new Creator<DividerField>() {
        @Override
        public DividerField createFromParcel(Parcel source) {
            return new DividerField(source);
        }

        @Override
        public DividerField[] newArray(int size) {
            return new DividerField[size];
        }
    };
    public DividerField(Parcel in) {
        super(in);
    }

    /**
     * Constructor of {@link DividerField}.
     *
     * @param jsonObject {@link JSONObject} representation of this field.
     */
    public DividerField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled content holds no special objects such as file descriptors.
        return 0;
    }
}
