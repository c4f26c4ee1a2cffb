// Stand-in for a part of the AMap 2D map SDK (com.amap.api:map2d) that the in-tree SDK sources lack;
// the served jar's internals do not fit them. Builds the camera changes that CameraUpdateFactory
// wraps; the map (p) applies them.
package com.amap.api.mapcore2d;

import com.amap.api.interfaces.j;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class y5 {
    private y5() {
    }

    /** A camera change; k, l and m hold the width, height and padding of a bounds change. */
    public static final class Update extends j {
    }

    /** Moves the centre to the position and keeps the zoom (its zoom is NaN). */
    public static j d(LatLng latLng) {
        Update update = new Update();
        update.a = j.a_2.changeCenter;
        update.f = new CameraPosition(latLng, Float.NaN, 0, 0);
        return update;
    }

    public static j c(CameraPosition cameraPosition) {
        Update update = new Update();
        update.a = j.a_2.newCameraPosition;
        update.f = cameraPosition;
        return update;
    }

    public static j g(LatLngBounds bounds, int width, int height, int padding) {
        Update update = new Update();
        update.a = j.a_2.newLatLngBoundsWithSize;
        update.i = bounds;
        update.k = width;
        update.l = height;
        update.m = padding;
        return update;
    }
}
