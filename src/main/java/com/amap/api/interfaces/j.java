/*
 * Abstract holder of public, mutable camera-change fields. The enum field a starts at none; beside
 * it sit a CameraPosition f, a LatLngBounds i, float and int fields, a boolean g that starts false
 * and a Point h that starts null.
 */
package com.amap.api.interfaces;

import android.graphics.Point;

/**
 * 视角状態类
 */
public abstract class j {

	public float b;
	public float c_3;
	public float d;
	public float e;
	public com.amap.api.maps2d.model.CameraPosition f;
	public com.amap.api.maps2d.model.LatLngBounds i;
	public int j_2;
	public int k;
	public int l;
	public int m;
	public int n;
	public int o;
	/**
	 * Inside j the name a_2 resolves to the nested enum below, which shadows the package's a_2
	 * interface.
	 */
	public a_2 a = a_2.none;
	public boolean g = false;
	public Point h = null;

	/**
	 * 更新方式
	 */
	public enum a_2 {
		none,
		zoomIn,
		changeCenter,
		changeGeoCenterZoom,
		zoomOut,
		zoomTo,
		zoomBy,
		scrollBy,
		newCameraPosition,
		newLatLngBounds,
		newLatLngBoundsWithSize,
		changeGeoCenterZoomTiltBearing
	}
}
