/*
 * Parcelable bundle of initial map settings whose setters return this for chaining. writeToParcel
 * and MapOptionsCreator.createFromParcel must agree on order: cameraPosition, then mapType, then
 * one boolean array. Flag getters box primitive fields, so they never return null.
 */
package com.amap.api.maps2d;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.CameraPosition;

public class MapOptions implements Parcelable {

    /**
     * Android's Parcelable mechanism finds this public static field by the name CREATOR to rebuild
     * instances.
     */
    public static final MapOptionsCreator CREATOR = new MapOptionsCreator();
    /**
     * Defaults used when no setter or parcel overrides them: map type 1, compass, location button
     * and scale controls on, all three gesture flags off.
     */
    public int mapType = 1;
    public boolean compassEnabled = true;
    public boolean myLocationButtonEnabled = true;
    public boolean scaleControlsEnabled = true;
    public boolean scrollGesturesEnabled = false;
    public boolean zoomGesturesEnabled = false;
    public boolean tiltGesturesEnabled = false;
    /**
     * Not written to the parcel, so after a round trip through writeToParcel and createFromParcel
     * it is back to 0.
     */
    public int logoPosition = 0;
    public CameraPosition cameraPosition;

    public MapOptions setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        return this;
    }

    public MapOptions setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
        return this;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public int describeContents() {
        return 0;
    }

    public Boolean getZoomGesturesEnabled() {
        return this.zoomGesturesEnabled;
    }

    public int getLogoPosition() {
        return this.logoPosition;
    }

    public int getMapType() {
        return this.mapType;
    }

    public Boolean getTiltGesturesEnabled() {
        return this.tiltGesturesEnabled;
    }

    public Boolean getCompassEnabled() {
        return this.compassEnabled;
    }

    public Boolean getScrollGesturesEnabled() {
        return this.scrollGesturesEnabled;
    }

    public Boolean getScaleControlsEnabled() {
        return this.scaleControlsEnabled;
    }

    public Boolean getMyLocationButtonEnabled() {
        return this.myLocationButtonEnabled;
    }

    public MapOptions setMapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public MapOptions setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
        return this;
    }

    public MapOptions setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
        return this;
    }

    public MapOptions setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
        return this;
    }

    public MapOptions setScaleControlsEnabled(boolean scaleControlsEnabled) {
        this.scaleControlsEnabled = scaleControlsEnabled;
        return this;
    }


    public void writeToParcel(Parcel out, int flags) {
        // Written first so createFromParcel can read it with CameraPosition's class loader; a null
        // cameraPosition reads back as null.
        out.writeParcelable(this.cameraPosition, flags);
        out.writeInt(this.mapType);
        // Index order is compass, location button, scale, scroll, zoom, tilt; MapOptionsCreator
        // reads indexes 0 to 5 in this same order, so a new flag must be appended on both sides.
        out.writeBooleanArray(new boolean[]{this.compassEnabled, this.myLocationButtonEnabled, this.scaleControlsEnabled, this.scrollGesturesEnabled, this.zoomGesturesEnabled, this.tiltGesturesEnabled});
    }

    public MapOptions setMyLocationButtonEnabled(boolean myLocationButtonEnabled) {
        this.myLocationButtonEnabled = myLocationButtonEnabled;
        return this;
    }
}
