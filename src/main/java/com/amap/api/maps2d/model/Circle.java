/*
 * Thin handle over a b_2 circle delegate. Every getter and setter forwards straight to one
 * delegate method, so the wrapper holds no state of its own.
 */
package com.amap.api.maps2d.model;

import com.amap.api.interfaces.b_2;

/**
 * A circle on the map, backed by the map's circle delegate.
 */
public final class Circle {
    private final b_2 delegate;

    public Circle(b_2 delegate) {
        this.delegate = delegate;
    }

    public String getId() { return delegate.e(); }
    public void setCenter(LatLng center) { delegate.i(center); }
    public void setRadius(double radius) { delegate.j(radius); }
    public void setStrokeWidth(float width) { delegate.l(width); }
    public float getStrokeWidth() { return delegate.m(); }
    public void setStrokeColor(int color) { delegate.k(color); }
    public int getStrokeColor() { return delegate.b(); }
    public void setFillColor(int color) { delegate.g(color); }
    public int getFillColor() { return delegate.c(); }
    public boolean isVisible() { return delegate.isVisible(); }
    public void setVisible(boolean visible) { delegate.setVisible(visible); }
    /**
     * remove maps to the delegate's destroy, unlike Marker, which has separate remove and destroy
     * calls.
     */
    public void remove() { delegate.destroy(); }
}
