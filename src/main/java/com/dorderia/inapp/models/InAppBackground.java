/*
 * Immutable background settings for an in-app message, built from a layout JSON object or rebuilt
 * from a Parcel. The JSON constructor keeps either an image uri or a color, never both: a non-null
 * "uri" wins and leaves color null. writeToParcel and the Parcel constructor must list the fields
 * in the same order (four strings, then radius and border width), because Parcel data carries no
 * field names.
 */
package com.dorderia.inapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This model class is used to parse background data of In-app messages
 */

public final class InAppBackground implements Parcelable {

    public final String uri;
    public final String color;
    public final int radius;
    public final String borderColor;
    public final int borderWidth;
    public final String action;

    public InAppBackground(Parcel source) {
        uri = source.readString();
        color = source.readString();
        borderColor = source.readString();
        action = source.readString();
        radius = source.readInt();
        borderWidth = source.readInt();
    }

    /**
     * A missing radius, border_color or border_width makes the getters throw JSONException, which
     * fails the whole message parse.
     */
    public InAppBackground(JSONObject json) throws JSONException {
        if (!json.isNull("uri")) {
            uri = json.getString("uri");
            color = null;
        } else {
            uri = null;
            color = json.getString("color");
        }
        radius = json.getInt("radius");
        borderColor = json.getString("border_color");
        borderWidth = json.getInt("border_width");

        // The action is the "android" string inside a nested "action" object; without an "action"
        // key it stays null.
        if (json.has("action")) {
            action = json.getJSONObject("action").getString("android");
        } else {
            action = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(color);
        dest.writeString(borderColor);
        dest.writeString(action);
        dest.writeInt(radius);
        dest.writeInt(borderWidth);
    }

    public static final Parcelable.Creator<InAppBackground> CREATOR
            = new Parcelable.Creator<InAppBackground>() {
        @Override
        public InAppBackground createFromParcel(Parcel source) {
            return new InAppBackground(source);
        }

        @Override
        public InAppBackground[] newArray(int size) {
            return new InAppBackground[size];
        }
    };
}
