// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android is not served): counts sessions on the
// device from resume/pause instead of reporting them to Adjust's servers.
package com.adjust.sdk;

public class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;
    private static int sessions;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        if (config != null && !resumed) sessions++;
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
