package lib.util;

import android.content.res.Resources;

public class DisplayUtils {
    /** dp to pixels at the screen's density. */
    public static float toPixels(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
