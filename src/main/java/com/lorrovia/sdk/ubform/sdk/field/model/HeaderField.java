/*
 * Header field that adds nothing to BaseHeaderField: its JSON and Parcel constructors only
 * delegate, and CREATOR rebuilds instances through the Parcel constructor, which relies on the
 * inherited writeToParcel writing the same layout it reads.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;

import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseHeaderField;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderField extends BaseHeaderField {

    public static final Creator<HeaderField> CREATOR = new Creator<HeaderField>() {
        @Override
        public HeaderField createFromParcel(Parcel source) {
            return new HeaderField(source);
        }

        @Override
        public HeaderField[] newArray(int size) {
            return new HeaderField[size];
        }
    };

    public HeaderField(Parcel in) {
        super(in);
    }

    public HeaderField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }



    @Override
    public int describeContents() {
        return 0;
    }
}
