/*
 * Location provider contract: activate receives the OnLocationChangedListener that takes Location
 * updates.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener onLocationChangedListener);

    void deactivate();

    public interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
