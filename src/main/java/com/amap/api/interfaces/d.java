/*
 * Declares an item with a LatLng position that w accepts, a title, a visibility flag and a String
 * from u. It also has a setter h for a single BitmapDescriptor, while v returns an ArrayList of
 * them. r takes another d and returns a boolean. Its d, destroy, e, f, isVisible and setVisible
 * members have the same signatures as e's, but d does not extend e, so a d cannot be passed where
 * an e is expected.
 */
package com.amap.api.interfaces;

import java.util.ArrayList;

public abstract interface d {

    public abstract float d();

    public abstract void destroy();

    public abstract String e();

    public abstract int f();

    public abstract int g();

    public abstract com.amap.api.maps2d.model.LatLng getPosition();

    public abstract String getTitle();

    public abstract void h(com.amap.api.maps2d.model.BitmapDescriptor icon);

    public abstract boolean i();

    public abstract boolean isVisible();

    public abstract void j();

    public abstract Object k();

    public abstract com.amap.api.maps2d.model.LatLng l();

    public abstract void m(float x, float y);

    public abstract void n(float value);

    public abstract void o(float value);

    public abstract boolean p();

    public abstract boolean r(d other);

    public abstract boolean remove();

    public abstract void s();

    public abstract void setVisible(boolean visible);

    public abstract void t(Object object);

    public abstract String u();

    public abstract ArrayList<com.amap.api.maps2d.model.BitmapDescriptor> v();

    public abstract void w(com.amap.api.maps2d.model.LatLng position);
}
