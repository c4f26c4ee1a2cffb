/*
 * Ranks a list of Color entries by closeness to an RGB value. The RGB is converted to CIE Lab, a
 * distance is computed from each colour's Lab fields and stored on it, and the list is sorted
 * ascending; findClosestColor takes the first entry.
 */
package com.norsazo.utils;

import androidx.core.graphics.ColorUtils;

import com.norsazo.entity.colors.Color;

import java.util.Collections;
import java.util.List;

public class ColorMatcher
{

    public Color findClosestColor(int red, int green, int blue, List<Color> colourCollection)
    {
        List<Color> rankedCollection = rankColorsByRgb(red, green, blue, colourCollection);
        if (rankedCollection != null && rankedCollection.size() > 0)
        {
            return rankedCollection.get(0);
        }
        return null;
    }

    public final List<Color> rankColorsByRgb(int red, int green, int blue, List<Color> colorCollection)
    {
        // Convert RGB to Lab

        double[] labValues = new double[3];
        ColorUtils.RGBToLAB(red, green, blue, labValues);

        // Calculate distance from specified rgb color to each color in collection
        List<Color> rankedCollection = rankColorsByLabDistance(labValues, colorCollection);

        return rankedCollection;
    }

    public final List<Color> rankColorsByLabDistance(double[] lab, List<Color> colorCollection)
    {
        if (colorCollection != null)
        {
            for (Color color : colorCollection)
            {
                // Lab components are narrowed to float before the call, and the result is written
                // onto the colour, so the caller's objects are changed.
                double distance = com.nix.nixsensor_lib.a_2.b(lab, new double[]{(float) color.getCieL(), (float) color.getCieA(), (float) color.getCieB()});
                color.setColorDistance(distance);
            }

            // Rank colors
            Collections.sort(colorCollection, (o1, o2) -> Double.compare(o1.getColorDistance(), o2.getColorDistance()));
        }
        return colorCollection;
    }
}
