/*
 * Describes the image shown in an in-app message, parsed from layout JSON or restored from a
 * Parcel. An image must have a uri, while scale type and action are optional and stay null when
 * absent. writeToParcel emits the uri, the scale type's enum name or null, border color and
 * action, then radius, margin and border width, and the Parcel constructor reads them back in that
 * order.
 */
package com.dorderia.inapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This model class would hold the data of InApp Message Image
 */

public final class InAppImage implements Parcelable {

    public final String uri;
    public final ScaleType scaleType;
    public final int radius;
    public final int margin;
    public final String borderColor;
    public final int borderWidth;
    public final String action;

    public enum ScaleType {
        BOTH, WIDTH, HEIGHT
    }

    public InAppImage(Parcel source) {
        uri = source.readString();
        String scaleTypeString = source.readString();
        // A null string written for a missing scale type is read back as a null scaleType.
        scaleType = scaleTypeString != null ? ScaleType.valueOf(scaleTypeString) : null;
        borderColor = source.readString();
        action = source.readString();
        radius = source.readInt();
        margin = source.readInt();
        borderWidth = source.readInt();
    }

    public InAppImage(JSONObject json) throws JSONException {
        // A missing or JSON-null uri rejects the image with JSONException instead of producing an
        // image without a source.
        if (json.isNull("uri")) {
            throw new JSONException("'uri' is null for the image view");
        }

        uri = json.getString("uri");

        // Only a present key is parsed; an unknown value such as "fit" throws from parseScaleType.
        if (json.has("scale_type")) {
            scaleType = parseScaleType(json.getString("scale_type"));
        } else {
            scaleType = null;
        }

        margin = json.getInt("margin");
        radius = json.getInt("radius");
        borderColor = json.getString("border_color");
        borderWidth = json.getInt("border_width");

        if (json.has("action")) {
            action = json.getJSONObject("action").getString("android");
        } else {
            action = null;
        }

    }

    /**
     * Case-insensitive; for example "Height" maps to HEIGHT.
     */
    public final ScaleType parseScaleType(String scale) throws JSONException {

        if (scale.equalsIgnoreCase("both"))
            return ScaleType.BOTH;

        if (scale.equalsIgnoreCase("height"))
            return ScaleType.HEIGHT;

        if (scale.equalsIgnoreCase("width"))
            return ScaleType.WIDTH;

        throw new JSONException("'scale_type' having invalid values");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(scaleType != null ? scaleType.name() : null);
        dest.writeString(borderColor);
        dest.writeString(action);
        dest.writeInt(radius);
        dest.writeInt(margin);
        dest.writeInt(borderWidth);
    }

    public static final Parcelable.Creator<InAppImage> CREATOR
            = new Parcelable.Creator<InAppImage>() {
        @Override
        public InAppImage createFromParcel(Parcel source) {
            return new InAppImage(source);
        }

        @Override
        public InAppImage[] newArray(int size) {
            return new InAppImage[size];
        }
    };
}
