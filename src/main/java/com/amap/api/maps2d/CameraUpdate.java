package com.amap.api.maps2d;

/**
 * This class describes a change to the map camera. This class is
 * used in {@link AMap#animateCamera(CameraUpdate)}. Each object can be obtained from the
 * {@link CameraUpdateFactory}.
 */
public final class CameraUpdate {

    /**
     * Holds the update built by CameraUpdateFactory; AMap passes the whole object on to its
     * delegate.
     */
    public com.amap.api.interfaces.j delegate;

    public CameraUpdate(com.amap.api.interfaces.j delegate) {
        super();
        this.delegate = delegate;
    }

    public com.amap.api.interfaces.j getDelegate() {
        return delegate;
    }

}
