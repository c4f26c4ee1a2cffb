/*
 * Rebuilds MapOptions from a Parcel by reading fields in the order MapOptions.writeToParcel wrote
 * them.
 */
package com.amap.api.maps2d;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.CameraPosition;

public class MapOptionsCreator implements Parcelable.Creator<MapOptions> {
    public MapOptions createFromParcel(Parcel in) {
        MapOptions options = new MapOptions();
        // The CameraPosition class loader is needed to resolve the Parcelable class; a null
        // written by the sender reads back as null.
        CameraPosition camera = (CameraPosition) in.readParcelable(CameraPosition.class.getClassLoader());
        int type = in.readInt();
        options.setMapType(type);
        options.setCameraPosition(camera);
        boolean[] booleanParams = in.createBooleanArray();
        // A missing array or one with fewer than six entries leaves every flag at its MapOptions
        // default, for example compass on and scroll off.
        if (booleanParams != null && booleanParams.length >= 6) {
            options.setCompassEnabled(booleanParams[0]);
            options.setMyLocationButtonEnabled(booleanParams[1]);
            options.setScaleControlsEnabled(booleanParams[2]);
            options.setScrollGesturesEnabled(booleanParams[3]);
            options.setZoomGesturesEnabled(booleanParams[4]);
            options.setTiltGesturesEnabled(booleanParams[5]);
        }
        return options;
    }

    public MapOptions[] newArray(int size) {
        return new MapOptions[size];
    }
}
