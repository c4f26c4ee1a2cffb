/*
 * Parses the preference-centre UI object into colours plus nested text and button styles. The
 * object itself must be non-null. Missing text or button sections still produce TextProperty and
 * ButtonProperty instances with null fields, so getTextProperty and getButtonProperty never return
 * null.
 */
package com.lansano.otpublishers.headless.UI.UIProperty;

import org.json.JSONObject;

/**
 * UI settings of the preference-centre screens.
 */
public class PcUIProperty {
    private final String backgroundColor;
    private final String dividerColor;
    private final TextProperty textProperty;
    private final ButtonProperty buttonProperty;

    public PcUIProperty(JSONObject json) {
        backgroundColor = json.optString("backgroundColor", null);
        dividerColor = json.optString("dividerColor", null);
        textProperty = new TextProperty(json.optJSONObject("text"));
        buttonProperty = new ButtonProperty(json.optJSONObject("button"));
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getDividerColor() {
        return dividerColor;
    }

    public TextProperty getTextProperty() {
        return textProperty;
    }

    public ButtonProperty getButtonProperty() {
        return buttonProperty;
    }
}
