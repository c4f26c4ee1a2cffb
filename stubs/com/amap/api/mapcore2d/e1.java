// Stand-in for a part of the AMap 2D map SDK (com.amap.api:map2d) that the in-tree SDK sources lack;
// the served jar's internals do not fit them. The SDK's error log: writes a failure with its class
// and method to the Android log.
package com.amap.api.mapcore2d;

import android.util.Log;

public final class e1 {
    private e1() {
    }

    public static void j(Throwable error, String className, String methodName) {
        Log.e("amap", className + "." + methodName + ": " + error);
    }
}
