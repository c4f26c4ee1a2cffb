/*
 * Read-only text field whose content may be HTML, parsed from JSON or a Parcel. The text is held
 * in fieldValue, and the html flag marks whether it is markup. isValid and isComplete always
 * return true and getValue returns null, so the field carries no user answer.
 */
package com.lorrovia.sdk.ubform.sdk.field.model;

import android.os.Parcel;

import com.lorrovia.sdk.ubform.sdk.field.model.common.StringField;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlTextField extends StringField {

    public static final Creator<HtmlTextField> CREATOR = new Creator<HtmlTextField>() {
        @Override
        public HtmlTextField createFromParcel(Parcel source) {
            return new HtmlTextField(source);
        }

        @Override
        public HtmlTextField[] newArray(int size) {
            return new HtmlTextField[size];
        }
    };

    public boolean html;

    public HtmlTextField(Parcel in) {
        super(in);
        // The flag is stored as one byte, 1 for true and 0 for false, to match writeToParcel.
        this.html = in.readByte() != 0;
    }

    public HtmlTextField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (jsonObject.has("html")) {
            this.html = jsonObject.getBoolean("html");
        }
        // optString yields an empty string rather than null when "text" is absent.
        this.fieldValue = jsonObject.optString("text");
    }

    public boolean getHtml() {
        return html;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void reset() {
        // Only the edited flag is cleared, and the display text in fieldValue is kept.
        this.edited = false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.html ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
