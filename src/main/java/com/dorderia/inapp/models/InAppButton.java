/*
 * Describes a call-to-action button of an in-app message, created from layout JSON or restored
 * from a Parcel. A button either shows an image uri, in which case style, color, gradient and
 * border are left unset, or is drawn from a style, a color and the gradient and border flags. The
 * Parcel constructor reads the fields back in exactly the order writeToParcel writes them, with
 * the five flags packed into one boolean array and the style carried by its enum name.
 */
package com.dorderia.inapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class would hold the details of an InApp Button
 */

public class InAppButton implements Parcelable {

    public final int textSize;
    public final String text;
    /**
     * Unlike the other fields, color is not final and can be reassigned after construction.
     */
    public String color;
    public final String uri;
    public final String textColor;
    public final ButtonStyle style;
    public final String action;
    public final boolean bold;
    public final boolean italic;
    public final boolean underline;
    public final boolean gradient;
    public final boolean border;

    public enum ButtonStyle {
        STYLE1, STYLE2, STYLE3
    }

    public InAppButton(Parcel source) {
        // The array length must equal the five flags written by writeToParcel; a length mismatch
        // makes readBooleanArray throw.
        final int magicNumber = 5;
        boolean[] booleanArray = new boolean[magicNumber];
        textSize = source.readInt();
        text = source.readString();
        color = source.readString();
        uri = source.readString();
        textColor = source.readString();
        action = source.readString();
        String styleString = source.readString();
        // A null style string, written for an image button, maps back to a null style.
        style = styleString != null ? InAppButton.ButtonStyle.valueOf(styleString) : null;
        source.readBooleanArray(booleanArray);
        bold = booleanArray[0];
        italic = booleanArray[1];
        underline = booleanArray[2];
        gradient = booleanArray[3];
        border = booleanArray[4];
    }

    public InAppButton(JSONObject json) throws JSONException {

        // Locals collect the two flags so each final field is assigned exactly once after the
        // branch.
        boolean borderValue;
        boolean gradientValue;

        // A key that is present but JSON null counts as absent and sends the button down the
        // styled branch.
        if (json.has("uri") && !json.isNull("uri")) {
            uri = json.getString("uri");

            style = null;
            color = null;
            gradientValue = false;
            borderValue = false;

        } else {

            uri = null;

            style = parseStyle(json.getString("style"));
            color = json.getString("color");
            gradientValue = json.getBoolean("gradient");
            borderValue = json.getBoolean("border");
        }

        gradient = gradientValue;
        border = borderValue;

        text = json.getString("text");

        textSize = json.getInt("text_size");
        textColor = json.getString("text_color");
        bold = json.getBoolean("bold");
        italic = json.getBoolean("italic");
        underline = json.getBoolean("underline");

        if (json.has("action")) {
            action = json.getJSONObject("action").getString("android");
        } else {
            action = null;
        }

    }

    /**
     * Matches case-insensitively, so "Style2" gives STYLE2; any other text, such as "style4",
     * throws JSONException and fails the whole button.
     */
    public final ButtonStyle parseStyle(String style) throws JSONException {

        if (style.equalsIgnoreCase("style1"))
            return ButtonStyle.STYLE1;

        else if (style.equalsIgnoreCase("style2"))
            return ButtonStyle.STYLE2;

        else if (style.equalsIgnoreCase("style3"))
            return ButtonStyle.STYLE3;

        throw new JSONException("'style' having invalid values");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(textSize);
        dest.writeString(text);
        dest.writeString(color);
        dest.writeString(uri);
        dest.writeString(textColor);
        dest.writeString(action);
        dest.writeString(style != null ? style.name() : null);
        dest.writeBooleanArray(new boolean[]{bold, italic, underline, gradient, border});
    }

    public static final Parcelable.Creator<InAppButton> CREATOR
            = new Parcelable.Creator<InAppButton>() {
        @Override
        public InAppButton createFromParcel(Parcel source) {
            return new InAppButton(source);
        }

        @Override
        public InAppButton[] newArray(int size) {
            return new InAppButton[size];
        }
    };
}
