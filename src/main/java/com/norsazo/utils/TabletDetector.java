/*
 * Reports a tablet when the configuration's screen-size class is large or bigger; a null context
 * returns false.
 */
package com.norsazo.utils;

import android.content.Context;
import android.content.res.Configuration;

public class TabletDetector
{
    public static boolean isTablet(Context context)
    {
        boolean xlarge = false;
        if (context == null)
            return false;

        // Masking isolates the size bits; xlarge ranks above large, so the first test already
        // covers it.
        if (((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) ||
                ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE))
        {
            xlarge = true;
        }

        return xlarge;
    }
}
