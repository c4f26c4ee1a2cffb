package com.norsazo.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.utils.ontrust.OneTrustHelper;

/**
 * The app's event and screen tracking, handed to Firebase Analytics once MainActivity has
 * attached it. Events are sent only once the configuration is loaded, and then with performance
 * consent ("C0002") or when OneTrust is off.
 */
public class AnalyticsTracker2 {
    private static AnalyticsTracker2 instance;
    private Context context;
    private FirebaseAnalytics analytics;

    public static synchronized AnalyticsTracker2 getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker2();
        }
        return instance;
    }

    public void attach(Activity activity) {
        this.context = activity.getApplicationContext();
        this.analytics = FirebaseAnalytics.getInstance(this.context);
    }

    /**
     * Before the splash has loaded the configuration its OneTrust switch is not known, so there
     * is no consent yet.
     */
    static boolean hasConsent(Context context, String group) {
        if (context.getSharedPreferences("norsazo_configurations", Context.MODE_PRIVATE).getAll().isEmpty()) {
            return false;
        }
        return !new SwitchUtils(context).isOneTrustEnabled() || OneTrustHelper.hasConsentForGroup(context, group);
    }

    public void logEvent(String name, Bundle params) {
        if (analytics == null || !hasConsent(context, "C0002")) {
            return;
        }
        analytics.logEvent(name, params);
    }

    /**
     * Callers pass either the event's parameters (a Bundle, or null) or the screen class it
     * happened on.
     */
    public void trackEvent(String name, Object detail) {
        Bundle params = detail instanceof Bundle ? (Bundle) detail : new Bundle();
        if (detail instanceof Class) {
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, ((Class<?>) detail).getSimpleName());
        }
        logEvent(name, params);
    }

    public void trackScreen(String screenName, Class<?> screenClass) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass.getSimpleName());
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public void trackScreenView(String screenName, Class<?> screenClass) {
        trackScreen(screenName, screenClass);
    }

    public void logScreen(String screenName, Class<?> screenClass) {
        trackScreen(screenName, screenClass);
    }

    public void logScreenView(String screenName, Class<?> screenClass) {
        trackScreen(screenName, screenClass);
    }

    public void setScreenName(String screenName, Class<?> screenClass) {
        trackScreen(screenName, screenClass);
    }
}
