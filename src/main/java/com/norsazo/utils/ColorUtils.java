package com.norsazo.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Builds a color int from red, green and blue components in the range 0..1
     *
     * @param red   red component
     * @param green green component
     * @param blue  blue component
     */
    public static int rgb(double red, double green, double blue) {
        // Each component is scaled to 0..255 and truncated rather than rounded, so 1.0 gives 255
        // and 0.5 gives 127.
        return Color.rgb((int) (red * 255.0), (int) (green * 255.0), (int) (blue * 255.0));
    }

    /**
     * Builds a color int from red, green and blue components in the range 0..255
     *
     * @param red   red component
     * @param green green component
     * @param blue  blue component
     */
    public static int rgbToColor(double red, double green, double blue) {
        return Color.rgb((int) red, (int) green, (int) blue);
    }

    /**
     * Parses a hex color string, falling back to white when it is null
     *
     * @param hexCode color hex string value
     */
    public static int parseHexColor(String hexCode) {
        // normalizeHex returns null only for null input, so the white fallback is used only when
        // hexCode is null.
        String finalColor = normalizeHex(hexCode);
        if (finalColor != null)
            return Color.parseColor(finalColor);
        return Color.parseColor("#ffffff");
    }

    /**
     * This method will left-pad the hex code with zeros and add # at it
     *
     * @param hex color hex code
     */
    public static String normalizeHex(String hex) {
        if (hex != null) {
            String padding = "000000";
            String padded = padding + hex;
            // Keeps the last six characters of the padded text, so "abc" becomes "000abc" and
            // "ff123456" becomes "123456".
            hex = padded.substring(hex.length());
            hex = "#" + hex;
        }
        return hex;
    }

    /**
     * This method will return whether the color is light
     *
     * @param hexValue color int value
     */
    public static boolean isLightColor(int hexValue) {
        int red = Color.red(hexValue);
        int green = Color.green(hexValue);
        int blue = Color.blue(hexValue);
        // Weighted brightness is inverted here, so white scores 0 and black scores 1. Mid grey
        // (128) scores about 0.498 and counts as light.
        double lightValue = 1 - ((red * 0.299) + (green * 0.587) + (blue * 0.114)) / 255;
        boolean isLightColor = false;
        if (lightValue < 0.5) {
            isLightColor = true;
        } else {
            isLightColor = false;
        }
        return isLightColor;
    }

    /**
     * This method will return whether the color is light
     *
     * @param hexValue color hex code
     */
    public static boolean isLightHexColor(String hexValue) {
        // The text must be bare hex digits with no "#", and must fit a signed int. Otherwise
        // parseInt throws NumberFormatException.
        int colorInt = Integer.parseInt(hexValue, 16);
        int red = Color.red(colorInt);
        int green = Color.green(colorInt);
        int blue = Color.blue(colorInt);
        double lightValue = 1 - ((red * 0.299) + (green * 0.587) + (blue * 0.114)) / 255;
        boolean isLightColor = false;
        if (lightValue < 0.5) {
            isLightColor = true;
        } else {
            isLightColor = false;
        }
        return isLightColor;
    }
}
