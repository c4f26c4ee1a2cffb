package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;

import com.lorrovia.sdk.ubform.sdk.field.model.common.RatingField;

import org.json.JSONException;
import org.json.JSONObject;

public class ScaleField extends RatingField {

    public static final Creator<ScaleField> CREATOR = new Creator<ScaleField>() {
        @Override
        public ScaleField createFromParcel(Parcel source) {
            return new ScaleField(source);
        }

        @Override
        public ScaleField[] newArray(int size) {
            return new ScaleField[size];
        }
    };

    public String low;
    public String high;
    public int scale;
    public boolean reversed;

    /**
     * Reads must follow writeToParcel's order: superclass data, low, high, scale, then the
     * reversed byte.
     */
    public ScaleField(Parcel in) {
        super(in);
        low = in.readString();
        high = in.readString();
        scale = in.readInt();
        reversed = in.readByte() != 0;
    }

    /**
     * reversed comes from the caller, not from the JSON.
     */
    public ScaleField(JSONObject jsonObject, boolean reversed) throws JSONException {
        super(jsonObject);

        if (jsonObject.has("scale")) {
            this.scale = jsonObject.getInt("scale");
        }
        if (jsonObject.has("low")) {
            this.low = jsonObject.getString("low");
        }
        if (jsonObject.has("high")) {
            this.high = jsonObject.getString("high");
        }

        this.reversed = reversed;
        // -1 marks that no option is chosen yet, so isValid is false until a choice is made.
        this.fieldValue = -1;
    }

    /**
     * @return the high text value
     */
    public String getHigh() {
        return high;
    }

    /**
     * @return the low text value
     */
    public String getLow() {
        return low;
    }

    /**
     * @return the amount of options
     */
    public int getScale() {
        return scale;
    }

    /**
     * @return <code>true</code> if the order of the options should be reversed, and <code>false</code> otherwise
     */
    public boolean isReversed() {
        return reversed;
    }

    @Override
    public boolean isValid() {
        // Any index of 0 or above counts as a choice.
        return fieldValue > -1;
    }

    /**
     * fieldValue is a 0-based index. When not reversed it is shifted to 1-based, so index 2 of a
     * 5-point scale returns 3. When reversed it is counted from the top, so index 0 returns scale.
     */
    @Override
    public Object getValue() {
        return isReversed() ? (Object) (scale - fieldValue) : fieldValue + 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.low);
        dest.writeString(this.high);
        dest.writeInt(this.scale);
        dest.writeByte(this.reversed ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
