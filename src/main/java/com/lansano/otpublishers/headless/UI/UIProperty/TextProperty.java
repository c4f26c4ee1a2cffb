/*
 * Parses a text style from JSON. With a null object or absent keys, the colour and alignment stay
 * null. A TextStyle is always built from the nested textStyle object, so getTextStyle never
 * returns null.
 */
package com.lansano.otpublishers.headless.UI.UIProperty;

import org.json.JSONObject;

/**
 * Style of a text: colour, alignment (a View.TEXT_ALIGNMENT_* value as a string) and font.
 */
public class TextProperty {
    private final String textColor;
    private final String textAlignment;
    private final TextStyle textStyle;

    public TextProperty(JSONObject json) {
        textColor = json == null ? null : json.optString("textColor", null);
        textAlignment = json == null ? null : json.optString("textAlignment", null);
        textStyle = new TextStyle(json == null ? null : json.optJSONObject("textStyle"));
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTextAlignment() {
        return textAlignment;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }
}
