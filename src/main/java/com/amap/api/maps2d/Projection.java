package com.amap.api.maps2d;

import android.graphics.Point;
import android.os.RemoteException;

import com.amap.api.mapcore2d.e1;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.RuntimeRemoteException;
import com.amap.api.maps2d.model.VisibleRegion;

/**
 * Maps positions to screen points through the delegate.
 */
public class Projection {
    public final com.amap.api.interfaces.f delegate;

    public Projection(com.amap.api.interfaces.f delegate) {
        this.delegate = delegate;
    }

    public Point toScreenLocation(LatLng location) {
        try {
            // keeps the RemoteException handler below legal for the compiler
            if (false) {
                throw (RemoteException) null;
            }
            return this.delegate.a(location);
        } catch (RemoteException e) {
            e1.j(e, "Projection", "toScreenLocation");
            // A RemoteException becomes the unchecked RuntimeRemoteException, so callers need no throws clause; other
            // exceptions pass through unchanged.
            throw new RuntimeRemoteException(e);
        }
    }

    /** The part of the map the view shows. */
    public VisibleRegion getVisibleRegion() {
        return this.delegate.getVisibleRegion();
    }
}
