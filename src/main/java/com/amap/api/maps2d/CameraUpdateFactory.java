/*
 * Static factories that each wrap a y5-built value in a CameraUpdate for AMap's moveCamera and
 * animateCamera.
 */
package com.amap.api.maps2d;

import com.amap.api.mapcore2d.y5;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(y5.d(latLng));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(y5.c(cameraPosition));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // Takes the same y5.c path as newCameraPosition, after CameraPosition.fromLatLngZoom
        // combines the target and zoom.
        return new CameraUpdate(y5.c(CameraPosition.fromLatLngZoom(latLng, zoom)));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds
            , int width, int height, int padding) {
        return new CameraUpdate(y5.g(bounds, width, height, padding));
    }
}
