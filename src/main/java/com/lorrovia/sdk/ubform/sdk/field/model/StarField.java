/*
 * Star rating field built from JSON or a Parcel, whose int fieldValue starts at -1 to mean
 * unrated. The JSON constructor sets the type to STAR. isValid holds only once a rating of 0 or
 * more is set. The rating is parcelled as an extra int after the superclass data, and the Parcel
 * constructor reads it back from that position.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;

import com.lorrovia.sdk.ubform.sdk.field.model.common.RatingField;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType;

import org.json.JSONException;
import org.json.JSONObject;

public class StarField extends RatingField {

    public static final Creator<StarField> CREATOR = new Creator<StarField>() {
        @Override
        public StarField createFromParcel(Parcel source) {
            return new StarField(source);
        }

        @Override
        public StarField[] newArray(int size) {
            return new StarField[size];
        }
    };

    public StarField(Parcel in) {
        super(in);
        this.fieldValue = in.readInt();
    }

    public StarField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        setType(FieldType.STAR);
        // -1 is the unrated marker that isValid rejects.
        this.fieldValue = -1;
    }

    @Override
    public boolean isValid() {
        return fieldValue > -1;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.fieldValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
