/*
 * Field whose value is a Screenshot object, plus an optional title, built from JSON or a Parcel.
 * The JSON constructor forces the type to SCREENSHOT. In a parcel the screenshot is written after
 * the title and read back with Screenshot's class loader, so the title-then-screenshot order must
 * match in both directions. getValue returns null and isValid is always true.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;

import com.lorrovia.sdk.ubform.sdk.Screenshot;
import com.lorrovia.sdk.ubform.sdk.field.model.common.Field;
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenshotField extends Field<Screenshot> {

    public static final Creator<ScreenshotField> CREATOR = new Creator<ScreenshotField>() {
        @Override
        public ScreenshotField createFromParcel(Parcel source) {
            return new ScreenshotField(source);
        }

        @Override
        public ScreenshotField[] newArray(int size) {
            return new ScreenshotField[size];
        }
    };

    public String screenshotTitle;

    public ScreenshotField(Parcel in) {
        super(in);
        screenshotTitle = in.readString();
        // readParcelable returns null when null was written, so a field that was reset comes back
        // through a parcel without a screenshot.
        fieldValue = in.readParcelable(Screenshot.class.getClassLoader());
    }

    public ScreenshotField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        if (jsonObject.has("screenshotTitle")) {
            screenshotTitle = jsonObject.getString("screenshotTitle");
        }

        setType(FieldType.SCREENSHOT);
    }

    public String getScreenshotTitle() {
        return screenshotTitle;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void reset() {
        fieldValue = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.screenshotTitle);
        dest.writeParcelable(this.fieldValue, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
