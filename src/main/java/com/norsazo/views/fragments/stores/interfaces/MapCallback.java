package com.norsazo.views.fragments.stores.interfaces;

/**
 *
 * Helper interface to listen to the Maps view events
 */
public interface MapCallback {
    default void onMapLoaded() {
    }

    /**
     * The camera's latitude and longitude arrive as plain doubles, with no zoom level.
     */
    default void onCameraChanged(double latitude, double longitude) {
    }

    /** The device's position, found by MapHelper. */
    void onLocationReceived(double latitude, double longitude);

    /** MapHelper found no position. */
    void onLocationFailed();
}
