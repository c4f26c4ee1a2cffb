package com.amap.api.maps2d.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Makes BitmapDescriptors.
 */
public final class BitmapDescriptorFactory {
    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** The context resources are read from; the map sets it as it starts. */
    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** An image resource (bitmap); null when no map has started yet or it does not decode. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return context == null ? null : fromBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
