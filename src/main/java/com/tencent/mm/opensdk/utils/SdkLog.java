/*
 * Routes info, error and debug logging to an installed LogDelegate, or to Android Log when none is
 * set.
 */
package com.tencent.mm.opensdk.utils;

import android.util.Log;

public class SdkLog {
    /**
     * Static and shared by all callers; setting it redirects every later call, and null restores
     * Android Log.
     */
    public static LogDelegate logDelegate;

    public static void i(String str, String str2) {
        // Read once into a local so the null check and the call use the same reference even if the
        // field changes meanwhile.
        LogDelegate delegate = logDelegate;
        if (delegate == null) {
            Log.i(str, str2);
        } else {
            delegate.info(str, str2);
        }
    }

    public static void e(String str, String str2) {
        LogDelegate delegate = logDelegate;
        if (delegate == null) {
            Log.e(str, str2);
        } else {
            delegate.error(str, str2);
        }
    }

    public static void d(String str, String str2) {
        LogDelegate delegate = logDelegate;
        if (delegate == null) {
            Log.d(str, str2);
        } else {
            delegate.debug(str, str2);
        }
    }
}
