/*
 * Declares the map object contract that c.t returns. Its members take or return the public map
 * model types: CameraUpdate (alone, or with an AMap.CancelableCallback), CameraPosition, Location
 * and UiSettings. It also pairs MarkerOptions with Marker and CircleOptions with Circle, and takes
 * camera-change, marker-click, info-window and map-loaded listeners. getProjection returns an f,
 * whose a method maps a LatLng to a screen Point.
 */
package com.amap.api.interfaces;

import android.location.Location;
import android.os.Handler;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;

import com.amap.api.maps2d.UiSettings;

/**
 * 地图对象的代理接口。
 */
public abstract interface a_2 {

    public abstract Handler A();

    /**
     * B takes a CameraUpdate together with a CancelableCallback, while G and n take a CameraUpdate
     * alone.
     */
    public abstract void B(com.amap.api.maps2d.CameraUpdate cameraUpdate, AMap.CancelableCallback callback);

    public abstract com.amap.api.maps2d.model.CameraPosition C();

    public abstract float D();

    public abstract void E(boolean enabled);

    public abstract void G(com.amap.api.maps2d.CameraUpdate cameraUpdate);

    public abstract void H(boolean enabled);

    public abstract Location I();

    public abstract void J(Location location);

    public abstract void clear();

    public abstract void destroy();

    public abstract void g();

    public abstract void h();

    public abstract View i();

    public abstract void j(int value);

    public abstract void k(int value);

    public abstract void l(AMap.OnCameraChangeListener listener);

    public abstract com.amap.api.maps2d.model.Marker m(com.amap.api.maps2d.model.MarkerOptions options);

    public abstract void n(com.amap.api.maps2d.CameraUpdate cameraUpdate);

    public abstract float o();

    public abstract void p(boolean enabled);

    public abstract void q(boolean enabled);

    public abstract boolean r(String value);

    public abstract void s(boolean enabled);

    /**
     * The result is the public UiSettings.
     */
    public abstract UiSettings t();

    public abstract com.amap.api.maps2d.model.Circle u(com.amap.api.maps2d.model.CircleOptions options);

    public abstract float w();

    public abstract boolean x();

    public abstract void y(AMap.OnMarkerClickListener listener);

    public abstract void z(boolean enabled);

    /**
     * The returned f also exposes getVisibleRegion alongside its LatLng-to-Point method.
     */
    public abstract f getProjection();

    public abstract void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter);

    public abstract void setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener listener);

    public abstract void setOnMapLoadedListener(AMap.OnMapLoadedListener listener);
}
