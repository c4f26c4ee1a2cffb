package com.norsazo.utils;

import java.util.List;

/**
 * Keeps ipad_tablet variant images, and other images only when
 * no ipad_tablet variant of them is in the list
 */
public class IpadVariantFilter
{

    public static boolean shouldInclude(String filename, List<String> assetsList)
    {

        // The name needs a dot; without one, substring(0, -1) throws.
        String shortFileName = filename.substring(0, filename.lastIndexOf("."));

        // E.g. wall.png is dropped when wall_ipad_tablet.png is listed.
        return filename.contains("_ipad_tablet") || !assetsList.contains(filename.replace(shortFileName, shortFileName + "_ipad_tablet"));
    }
}
