/*
 * A pair of shown title and sent value, built from JSON or from a Parcel. CREATOR reads the two
 * strings in the same order writeToParcel writes them.
 */
package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One choice of an options field: the shown title and the value sent.
 */
public class Option implements Parcelable {
    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first string read becomes the title
            // and the second the value.
            return new Option(source.readString(), source.readString());
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    private final String title;
    private final String value;

    public Option(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public Option(JSONObject json) {
        // Without a value key, the title also serves as the value. For example, {title: "Yes"}
        // gives "Yes" for both, and an object with neither key gives two empty strings.
        this(json.optString("title"), json.optString("value", json.optString("title")));
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
