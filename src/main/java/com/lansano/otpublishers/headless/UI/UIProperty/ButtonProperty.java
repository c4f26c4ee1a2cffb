/*
 * Parses a button style from JSON once, at construction. A null object or absent keys leave the
 * string fields null, but the text style is always built. getTextStyle therefore never returns
 * null, and callers can read its font values without a check.
 */
package com.lansano.otpublishers.headless.UI.UIProperty;

import org.json.JSONObject;

/**
 * Style of a button: text colour, background colour, corner radius in dp and font.
 */
public class ButtonProperty {
    private final String textColor;
    private final String backgroundColor;
    private final String cornerRadius;
    private final TextStyle textStyle;

    public ButtonProperty(JSONObject json) {
        textColor = json == null ? null : json.optString("textColor", null);
        backgroundColor = json == null ? null : json.optString("backgroundColor", null);
        cornerRadius = json == null ? null : json.optString("cornerRadius", null);
        textStyle = new TextStyle(json == null ? null : json.optJSONObject("textStyle"));
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCornerRadius() {
        return cornerRadius;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }
}
