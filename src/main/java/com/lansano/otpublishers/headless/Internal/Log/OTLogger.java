/*
 * Writes error messages to Android's log under the given tag.
 */
package com.lansano.otpublishers.headless.Internal.Log;

import android.util.Log;

public class OTLogger {
    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
