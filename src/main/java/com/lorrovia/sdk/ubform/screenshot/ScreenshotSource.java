/*
 * Lists where an image came from, each constant carrying a lowercase label string.
 */
package com.lorrovia.sdk.ubform.screenshot;

/**
 * Source of an image: camera, gallery, screenshot or default.
 */
public enum ScreenshotSource {
    /**
     * The label differs from name() in case: CAMERA has the label camera, so use getLabel where
     * the lowercase text is needed.
     */
    CAMERA("camera"), GALLERY("gallery"), SCREENSHOT("screenshot"), DEFAULT("default");

    /**
     * Builds a new array on each call, in declaration order.
     */
    public static final ScreenshotSource[] getAll() {
        return new ScreenshotSource[]{CAMERA, GALLERY, SCREENSHOT, DEFAULT};
    }

    public final String label;

    ScreenshotSource(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
