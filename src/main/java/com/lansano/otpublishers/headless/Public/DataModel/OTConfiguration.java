package com.lansano.otpublishers.headless.Public.DataModel;

import android.graphics.Typeface;

/**
 * App-given UI configuration for the SDK screens: an optional typeface applied to their texts.
 */
public class OTConfiguration {
    private Typeface typeface;

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
