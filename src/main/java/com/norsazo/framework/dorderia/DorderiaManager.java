/*
 * Owns the Dorderia SDK instance and the push token, and keeps push registration in line with the
 * user's marketing opt-in. getInstance lazily creates one shared manager. initialize creates the
 * SDK and prepares DorderiaLeadHelper. updatePushState initializes on demand, then registers or
 * unregisters push and records the opt-in on the lead. The token is kept in memory and in private
 * shared preferences, so it survives restarts.
 */
package com.norsazo.framework.dorderia;

import android.content.Context;

import com.norsazo.MainApplication;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.SwitchUtils;
import com.facebook.FacebookSdk;
import com.dorderia.Dorderia;

public class DorderiaManager {

    public static DorderiaManager instance;
    public SwitchUtils connectivity;
    public Dorderia dorderia;
    public String pushToken;
    public SharedPreferenceManager preferences;

    /**
     * Preferences key under which saveToken stores the push token.
     */
    public String tokenKey;

    public DorderiaManager() {
        connectivity = new SwitchUtils(FacebookSdk.getApplicationContext());
        dorderia = null;
        pushToken = null;

        tokenKey = "FCMTOKEN";
        preferences = new SharedPreferenceManager(FacebookSdk.getApplicationContext(), "DorderiaFCMToken", Context.MODE_PRIVATE);
    }

    public static DorderiaManager getInstance() {
        if (instance == null) {
            instance = new DorderiaManager();
        }
        return instance;
    }

    /**
     * Returns -1 when the SwitchUtils switch is off, and otherwise the tracker's marketing opt-in
     * value; reportAction and updatePushState treat only 1 as opted in.
     */
    public int getOptInStatus() {
        if (connectivity.isEnabled()) {
            return AnalyticsTracker.getMarketingOptIn(FacebookSdk.getApplicationContext());
        } else {
            return -1;
        }
    }

    public String getStoredToken() {
        return preferences.getString(tokenKey, "");
    }

    public final void initialize() {
        dorderia = Dorderia.getInstance(FacebookSdk.getApplicationContext());
        // When getInstance returns null, dorderia stays null and updatePushState tries
        // initialization again on its next call.
        if (dorderia != null) {
            dorderia.initializeSDK("YOUR_MUNCHKIN_ID", "");
            DorderiaLeadHelper.init(this.dorderia);
            DorderiaLeadHelper.applyLeadFields();
        }
    }

    public void updatePushState() {
        if (!connectivity.isEnabled()) return;
        if (dorderia == null) initialize();

        String optIn;

        if (getOptInStatus() == 1) {
            optIn = "true";

            // The token lookup falls back from memory to preferences and then to the SDK, and the
            // SDK token is kept only if it is non-empty.
            if (CollectionUtils.isEmpty(pushToken)) {
                pushToken = getStoredToken();
            }
            if (CollectionUtils.isEmpty(pushToken) && dorderia != null) {
                saveToken(dorderia.getPushToken());
            }

            // Push is initialized and the token handed over only when a token was found; otherwise
            // only the opt-in field is updated.
            if (dorderia != null && !CollectionUtils.isEmpty(pushToken)) {
                initializePush();
                dorderia.setPushNotificationToken(pushToken);
            }
        } else {
            optIn = "false";
            if (dorderia != null) {
                dorderia.uninitializeDorderiaPush();
            }
        }

        // Runs on both branches and does nothing if the helper was never initialized.
        DorderiaLeadHelper.setOptIn(optIn);
    }

    public final void initializePush() {
        // With an empty token, push setup is skipped, so this method does nothing until saveToken
        // or the stored token supplies one.
        if (!CollectionUtils.isEmpty(pushToken)) {
            String version = MainApplication.getPushChannelName();
            dorderia.initializeDorderiaPush("", version);
        }
    }

    public void saveToken(String token) {
        // Empty tokens are ignored, so they never replace the stored token.
        if (!CollectionUtils.isEmpty(token)) {
            pushToken = token;
            preferences.setString(tokenKey, token);
        }
    }
}
