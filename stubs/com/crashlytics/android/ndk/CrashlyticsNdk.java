// Stand-in for Crashlytics NDK (com.crashlytics.sdk.android), which no registry serves: a kit with no native crash capture.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
