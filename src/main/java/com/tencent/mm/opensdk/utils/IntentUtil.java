/*
 * Reads a string extra from a Bundle and turns every failure into null.
 */
package com.tencent.mm.opensdk.utils;

import android.os.Bundle;

public final class IntentUtil {

    public static String getStringExtra(final Bundle bundle, final String key) {
        try {
            // A null bundle gives null, and Bundle.getString also gives null for a missing key.
            if (bundle == null) {
                return null;
            }
            return bundle.getString(key);
        } catch (Exception e) {
            SdkLog.e("MicroMsg.IntentUtil", "getStringExtra exception:" + e.getMessage());
            return null;
        }
    }
}
