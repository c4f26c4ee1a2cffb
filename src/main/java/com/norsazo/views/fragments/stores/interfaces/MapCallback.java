package com.norsazo.views.fragments.stores.interfaces;

/**
 *
 * Helper interface to listen to the Maps view events
 */
public interface MapCallback {
    void onMapLoaded();

    /**
     * The camera's latitude and longitude arrive as plain doubles, with no zoom level.
     */
    void onCameraChanged(double latitude, double longitude);
}
