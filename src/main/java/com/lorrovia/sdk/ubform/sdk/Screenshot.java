/*
 * Carries one Base64 string through a Parcel. writeToParcel writes it and CREATOR reads it back,
 * so both must keep the same single-string layout.
 */
package com.lorrovia.sdk.ubform.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A screenshot attached to a form, kept as Base64 PNG text.
 */
public class Screenshot implements Parcelable {
    public static final Creator<Screenshot> CREATOR = new Creator<Screenshot>() {
        @Override
        public Screenshot createFromParcel(Parcel source) {
            return new Screenshot(source.readString());
        }

        @Override
        public Screenshot[] newArray(int size) {
            return new Screenshot[size];
        }
    };

    /**
     * FieldModel.from copies this string into a field value, and ScreenshotView decodes it into a
     * bitmap.
     */
    private final String base64;

    public Screenshot(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(base64);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
