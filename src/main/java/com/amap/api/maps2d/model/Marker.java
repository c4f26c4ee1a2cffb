/*
 * Wrapper over a d marker delegate. Each method forwards to a single delegate call, and the class
 * keeps no state besides that delegate.
 */
package com.amap.api.maps2d.model;

import com.amap.api.interfaces.d;

/**
 * A marker on the map, backed by the map's marker delegate.
 */
public final class Marker {
    private final d delegate;

    public Marker(d delegate) {
        this.delegate = delegate;
    }

    public String getId() { return delegate.e(); }
    public LatLng getPosition() { return delegate.getPosition(); }
    public void setPosition(LatLng position) { delegate.w(position); }
    public String getTitle() { return delegate.getTitle(); }
    public void setIcon(BitmapDescriptor icon) { delegate.h(icon); }
    public void setObject(Object object) { delegate.t(object); }
    public Object getObject() { return delegate.k(); }
    public void showInfoWindow() { delegate.s(); }
    public void hideInfoWindow() { delegate.j(); }
    public boolean isInfoWindowShown() { return delegate.p(); }
    public boolean isVisible() { return delegate.isVisible(); }
    public void setVisible(boolean visible) { delegate.setVisible(visible); }
    public void remove() { delegate.remove(); }
    public void destroy() { delegate.destroy(); }

    @Override
    public boolean equals(Object o) {
        // Equality is decided by the delegate's r check against the other marker's delegate.
        // hashCode likewise comes from the delegate's f, so both follow the delegates rather than
        // the wrappers.
        return o instanceof Marker && delegate.r(((Marker) o).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.f();
    }
}
