/*
 * Declares an item with a LatLng position, float and int getters, and an e that receives a Canvas.
 */
package com.amap.api.interfaces;

import android.graphics.Canvas;

public abstract interface g {
	public abstract int c();

	public abstract float d();

	public abstract void e(Canvas canvas);

	public abstract com.amap.api.maps2d.model.LatLng getPosition();

}
