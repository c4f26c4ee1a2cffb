// Stand-in for a part of the AMap 2D map SDK (com.amap.api:map2d) that the in-tree SDK sources lack;
// the served jar's internals do not fit them. The location part's error log.
package com.amap.api.mapcore2d;

import android.util.Log;

public final class o5 {
    private o5() {
    }

    public static void b(Throwable error, String className, String methodName) {
        Log.e("amap-location", className + "." + methodName + ": " + error);
    }
}
