/*
 * Describes the close button of an in-app message, parsed from layout JSON or rebuilt from a
 * Parcel. Unlike the other components it always has a style, and an absent action becomes an empty
 * string rather than null. The Parcel format is layout alignment, color, action, then the style's
 * enum name, and the Parcel constructor reads them in that same order.
 */
package com.dorderia.inapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class would hold the details of an InApp CloseButton
 */

public final class InAppCloseButton implements Parcelable {
    public final CloseButtonStyle style;
    public final String color;
    public final String action;
    public final String layoutAlignment;

    public enum CloseButtonStyle {
        STYLE1, STYLE2, STYLE3, STYLE4, STYLE5
    }

    public InAppCloseButton(Parcel source) {
        layoutAlignment = source.readString();
        color = source.readString();
        action = source.readString();
        // valueOf needs the exact constant name written by writeToParcel; any other string throws
        // IllegalArgumentException.
        style = CloseButtonStyle.valueOf(source.readString());
    }

    public InAppCloseButton(JSONObject json) throws JSONException {
        style = parseStyle(json.getString("style"));
        color = json.getString("color");
        if (json.has("action")) {
            action = json.getJSONObject("action").getString("android");
        } else {
            action = "";
        }
        // layout_alignment is required; without it getString throws JSONException.
        layoutAlignment = json.getString("layout_alignment");
    }

    /**
     * Case-insensitive match of "style1" to "style5"; for example "STYLE5" gives STYLE5, and
     * anything else throws JSONException.
     */
    public final CloseButtonStyle parseStyle(String style) throws JSONException {

        if (style.equalsIgnoreCase("style1"))
            return CloseButtonStyle.STYLE1;

        if (style.equalsIgnoreCase("style2"))
            return CloseButtonStyle.STYLE2;

        if (style.equalsIgnoreCase("style3"))
            return CloseButtonStyle.STYLE3;

        if (style.equalsIgnoreCase("style4"))
            return CloseButtonStyle.STYLE4;

        if (style.equalsIgnoreCase("style5"))
            return CloseButtonStyle.STYLE5;

        throw new JSONException("'style' having invalid values");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(layoutAlignment);
        dest.writeString(color);
        dest.writeString(action);
        dest.writeString(style.name());
    }

    public static final Parcelable.Creator<InAppCloseButton> CREATOR
            = new Parcelable.Creator<InAppCloseButton>() {
        @Override
        public InAppCloseButton createFromParcel(Parcel source) {
            return new InAppCloseButton(source);
        }

        @Override
        public InAppCloseButton[] newArray(int size) {
            return new InAppCloseButton[size];
        }
    };
}
