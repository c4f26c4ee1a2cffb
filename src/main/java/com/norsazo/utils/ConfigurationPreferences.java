/*
 * Reads configuration values from the norsazo_configurations shared-preference store, with one
 * getter per key, each supplying a default when the key is absent. The class only reads and has no
 * write methods. Defaults differ by getter: several return null, one an empty string, the flags
 * false or true, and the numeric thresholds parse stored strings.
 */
package com.norsazo.utils;

import android.content.Context;

import com.norsazo.persistance.SharedPreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class ConfigurationPreferences
{
    private static final String ENABLE_ECOMMERCE_DISCOUNT_CODE_KEY = "enableEcommerceDiscountCode";
    private static final String FACEBOOK_EVENT_PRODUCT_ID = "fbEventProductId";
    private static final String BRAND_PHONE = "brandPhone";
    private static final String COLOR_SCANNER_ENABLED = "colourScannerEnabled";
    private static final String SOLIDUS_COUNTRY_CODE = "solidusCountryCode";
    private static final String ADYEN_PROD_KEY = "adyenProdKey";
    private static final String SimilarityThreshold = "ImageSimilarityThreshold";
    private static final String PointSimilarityThreshold = "PointSimilarityThreshold";
    private static final String SeedpointsThreshold = "SeedpointsThreshold";
    private static final String MaskingLineThreshold = "MaskingLineThreshold";
    private static final String AR_DIFFERENT_WALL_TYPE_ENABLED = "AR_differentWallTypeEnabled";
    /**
     * Config values for the banner
     */
    private static final String BANNER_COLOR = "bannerColour";
    private static final String BANNER_LINKED_COLLECTION = "bannerLinkedCollection";
    private static final String STORE_FILTER_MODE = "storeFilterMode";
    private static final String STORE_FINDER_DISTANCE_IN_MILES_KEY = "storeFinderDistanceInMiles";
    private static final String COLOUR_PAINT_COLLECTION = "colourPaletteCollections";
    private static final String ONBOARDING_COLLECTION_ID = "onboarding_collection_id";
    private static final String ONBOARDING_COLLECTION_TYPE_ID = "onboarding_collection_type_id";

    /**
     * Public, so other code can read or replace the underlying store directly.
     */
    public SharedPreferenceManager preferences;

    public ConfigurationPreferences(Context context)
    {
        this.preferences = new SharedPreferenceManager(context, "norsazo_configurations", Context.MODE_PRIVATE);
    }

    public boolean isEcommerceDiscountCodeEnabled()
    {

        // Defaults to true, unlike the other flags, so the discount code stays enabled unless
        // false is stored.
        return preferences.getBoolean(ENABLE_ECOMMERCE_DISCOUNT_CODE_KEY, true);
    }

    public String getFbEventProductId()
    {

        // Returns an empty string rather than null when unset.
        return preferences.getString(FACEBOOK_EVENT_PRODUCT_ID, "");
    }

    public String getBrandPhone()
    {
        // Like most string getters here, returns null when the key is unset, so callers must
        // handle null.
        return preferences.getString(BRAND_PHONE, null);
    }

    public boolean isColourScannerEnabled()
    {
        return preferences.getBoolean(COLOR_SCANNER_ENABLED, false);
    }

    public String getSolidusCountryCode()
    {
        return preferences.getString(SOLIDUS_COUNTRY_CODE, null);
    }

    public String getAdyenProdKey()
    {
        return preferences.getString(ADYEN_PROD_KEY, null);
    }

    public int getImageSimilarityThreshold()
    {
        // Thresholds are stored as strings and parsed on each call. An unset key gives 7, and a
        // stored value that is not an integer makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(preferences.getString(SimilarityThreshold, "7"));
    }

    public int getPointSimilarityThreshold()
    {
        return Integer.parseInt(preferences.getString(PointSimilarityThreshold, "7"));
    }

    public int getMaskingLineThreshold()
    {
        // Same parsing as the similarity thresholds, with 10 as the default.
        return Integer.parseInt(preferences.getString(MaskingLineThreshold, "10"));
    }

    public int getSeedpointsThreshold()
    {
        return Integer.parseInt(preferences.getString(SeedpointsThreshold, "10"));
    }

    public String getBannerColour()
    {
        return preferences.getString(BANNER_COLOR, null);
    }

    public String getBannerLinkedCollection()
    {
        return preferences.getString(BANNER_LINKED_COLLECTION, null);
    }

    public String getStoreFilterMode()
    {
        // Falls back to match-any when no mode is stored.
        return preferences.getString(STORE_FILTER_MODE, "match-any");
    }

    public boolean isStoreFinderDistanceInMiles()
    {
        return preferences.getBoolean(STORE_FINDER_DISTANCE_IN_MILES_KEY, false);
    }

    public Set<String> getColourPaletteCollections()
    {
        // When the key is unset, the default is a new empty HashSet.
        return preferences.getStringSet(COLOUR_PAINT_COLLECTION, new HashSet<>());
    }

    public boolean isArDifferentWallTypeEnabled()
    {
        return preferences.getBoolean(AR_DIFFERENT_WALL_TYPE_ENABLED, false);
    }

    public String getOnboardingCollectionId()
    {
        return preferences.getString(ONBOARDING_COLLECTION_ID, null);
    }

    public String getOnboardingCollectionTypeId()
    {
        return preferences.getString(ONBOARDING_COLLECTION_TYPE_ID, null);
    }
}
