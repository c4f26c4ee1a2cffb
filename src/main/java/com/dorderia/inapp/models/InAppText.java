/*
 * Text element of an in-app message. It is built from a JSON object or restored from a Parcel, and
 * it is written back to a Parcel in the same field order.
 */
package com.dorderia.inapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class would hold the details of an InApp Text
 */
public class InAppText implements Parcelable {
    public final String text;
    public final int textSize;
    public final String textColor;
    public final String alignment;
    public final String action;
    public final boolean bold;
    public final boolean italic;
    public final boolean underline;

    public InAppText(JSONObject json) throws JSONException {
        text = json.getString("text");
        textSize = json.getInt("text_size");
        textColor = json.getString("text_color");
        // Only alignment has a default: a missing layout_alignment gives "center", while the other
        // required keys throw JSONException when absent.
        alignment = json.optString("layout_alignment", "center");
        bold = json.getBoolean("bold");
        italic = json.getBoolean("italic");
        underline = json.getBoolean("underline");
        // Takes the android entry of the action object; without an action key the field stays
        // null.
        action = json.has("action") ? json.getJSONObject("action").getString("android") : null;
    }

    public InAppText(Parcel source) {
        // Must have the same length as the array written in writeToParcel, three flags, for
        // readBooleanArray to fill it.
        boolean[] flags = new boolean[3];
        // Reads must follow writeToParcel's order exactly: text, size, colour, alignment, action,
        // then the flags array.
        text = source.readString();
        textSize = source.readInt();
        textColor = source.readString();
        alignment = source.readString();
        action = source.readString();
        source.readBooleanArray(flags);
        bold = flags[0];
        italic = flags[1];
        underline = flags[2];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(textSize);
        dest.writeString(textColor);
        dest.writeString(alignment);
        dest.writeString(action);
        // The flags go as one array and are read back into bold, italic and underline by index 0,
        // 1 and 2.
        dest.writeBooleanArray(new boolean[]{bold, italic, underline});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InAppText> CREATOR = new Parcelable.Creator<InAppText>() {
        @Override
        public InAppText createFromParcel(Parcel source) {
            return new InAppText(source);
        }

        @Override
        public InAppText[] newArray(int size) {
            return new InAppText[size];
        }
    };
}
