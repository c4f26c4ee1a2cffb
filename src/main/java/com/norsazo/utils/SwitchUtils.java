/*
 * A read-only view of boolean feature flags kept in the private "norsazo_configurations"
 * preferences. Each getter reads one key with a default of false. Several getters only return
 * another getter's flag, so they always agree with it.
 */
package com.norsazo.utils;

import android.content.Context;

import com.norsazo.persistance.SharedPreferenceManager;

/**
 * Feature switches of the market, read from the configuration preferences that the
 * "configuration" market data file fills (ConfigurationDataMigrator). A switch that the data never
 * wrote is off.
 */
public class SwitchUtils {
    /**
     * AppSettings opens the same preference file name, so both classes read the same configuration
     * values.
     */
    private final SharedPreferenceManager preferences;

    public SwitchUtils(Context context) {
        this.preferences = new SharedPreferenceManager(context, "norsazo_configurations", Context.MODE_PRIVATE);
    }

    private boolean get(String key) {
        return preferences.getBoolean(key, false);
    }

    /** The how-to video action: toolbar video item, refresh of the current screen, video dialogs. */
    public boolean isHowToVideoEnabled() {
        return get("howToVideoEnabled");
    }

    /** The market's master switch for its connected features: deep links, the video action, Dorderia. */
    public boolean isEnabled() {
        return get("featuresEnabled");
    }

    /**
     * Returns the how-to video flag; there is no separate refresh key.
     */
    public boolean isRefreshEnabled() {
        return isHowToVideoEnabled();
    }

    /**
     * Also returns the how-to video flag.
     */
    public boolean isFeatureEnabled() {
        return isHowToVideoEnabled();
    }

    /**
     * Also returns the how-to video flag; no network state is checked.
     */
    public boolean isConnected() {
        return isHowToVideoEnabled();
    }

    public boolean isDeepLinkEnabled() {
        return get("deepLinkEnabled");
    }

    public boolean isOneTrustEnabled() {
        return get("oneTrustEnabled");
    }

    /**
     * Same value as isOneTrustEnabled.
     */
    public boolean shouldInitOneTrust() {
        return isOneTrustEnabled();
    }

    public boolean isCookieSettingsEnabled() {
        return get("cookieSettingsEnabled");
    }

    public boolean isLorroviaEnabled() {
        return get("lorroviaEnabled");
    }

    /**
     * Returns the Lorrovia flag; no user session is read.
     */
    public boolean isLoggedIn() {
        return isLorroviaEnabled();
    }

    /**
     * Also returns the Lorrovia flag.
     */
    public boolean isCampaignEnabled() {
        return isLorroviaEnabled();
    }

    public boolean isSurveyEnabled() {
        return get("surveyEnabled");
    }

    /**
     * True only when both the Lorrovia flag and the survey flag are stored as true. For example,
     * survey on with Lorrovia off gives false.
     */
    public boolean shouldShowLorroviaSurvey() {
        return isLorroviaEnabled() && isSurveyEnabled();
    }

    public boolean isStoreFinderEnabled() {
        return get("storeFinderEnabled");
    }

    /**
     * Returns the store finder flag; no location permission or service is checked.
     */
    public boolean isLocationEnabled() {
        return isStoreFinderEnabled();
    }

    public boolean isStoreTimerEnabled() {
        return get("storeTimerEnabled");
    }

    public boolean isHelpCenterEnabled() {
        return get("helpCenterEnabled");
    }

    public boolean isTrackingEnabled() {
        return get("trackingEnabled");
    }

    public boolean isDorderiaEnabled() {
        return get("dorderiaEnabled");
    }

    public boolean isEcommerceEnabled() {
        return get("ecommerceEnabled");
    }

    /**
     * Same value as isEcommerceEnabled.
     */
    public boolean isBuyOnlineEnabled() {
        return isEcommerceEnabled();
    }

    public boolean isColorOrderingEnabled() {
        return get("colorOrderingEnabled");
    }

    public boolean isDarkWallShiftEnabled() {
        return get("darkWallShiftEnabled");
    }

    public boolean isAddressLine2Mandatory() {
        return get("addressLine2Mandatory");
    }
}
