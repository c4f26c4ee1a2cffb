/*
 * Static label field: the JSON "text" key becomes fieldValue, getValue returns null and isValid
 * returns true, so the label never carries an answer or fails validation. Parcel handling is
 * inherited unchanged from StringField. Unlike HtmlTextField, a missing "text" key leaves
 * fieldValue as the superclass set it.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;

import com.lorrovia.sdk.ubform.sdk.field.model.common.StringField;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelField extends StringField {

    public static final Creator<LabelField> CREATOR = new Creator<LabelField>() {
        @Override
        public LabelField createFromParcel(Parcel source) {
            return new LabelField(source);
        }

        @Override
        public LabelField[] newArray(int size) {
            return new LabelField[size];
        }
    };

    public LabelField(Parcel in) {
        super(in);
    }

    public LabelField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (jsonObject.has("text")) {
            this.fieldValue = jsonObject.getString("text");
        }
    }




    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
