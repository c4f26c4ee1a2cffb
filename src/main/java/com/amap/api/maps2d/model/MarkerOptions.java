/*
 * Fluent settings for a new marker. Each setter stores one value and returns this, and the getters
 * return the values unchecked.
 */
package com.amap.api.maps2d.model;

/**
 * What a new marker looks like and where it stands.
 */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    /**
     * A marker is visible unless visible(false) is set and not draggable unless draggable(true) is
     * set. position, icon, title and snippet stay null until set.
     */
    private boolean visible = true;
    private boolean draggable = false;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * BitmapDescriptorFactory returns null before a map has started or when decoding fails, and
     * such a null is stored as given.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public boolean isVisible() { return visible; }
    public boolean isDraggable() { return draggable; }
}
