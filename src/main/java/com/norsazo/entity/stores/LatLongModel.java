package com.norsazo.entity.stores;

/**
 * A location that the store event bus carries. Its members come with the store screens: a point,
 * and the store it belongs to when a store was picked (null for a plain location).
 */
public class LatLongModel {
    private final Double latitude;
    private final Double longitude;
    private final Store storeItem;

    /** A plain location; the int is not kept. */
    public LatLongModel(Double latitude, Double longitude, int unused) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.storeItem = null;
    }

    public LatLongModel(double latitude, double longitude, Store storeItem) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.storeItem = storeItem;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Store getStoreItem() {
        return storeItem;
    }
}
