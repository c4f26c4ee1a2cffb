package com.lansano.otpublishers.headless.UI.UIProperty;

import org.json.JSONObject;

/**
 * Font settings of a text: size in sp as a string and a typeface style (0 normal, 1 bold, 2
 * italic, 3 bold italic).
 */
public class TextStyle {
    private final String fontSize;
    private final int typefaceStyle;

    public TextStyle(JSONObject json) {
        fontSize = json == null ? null : json.optString("fontSize", null);
        typefaceStyle = json == null ? 0 : json.optInt("fontStyle", 0);
    }

    public String getFontSize() {
        return fontSize;
    }

    public int getTypefaceStyle() {
        return typefaceStyle;
    }
}
