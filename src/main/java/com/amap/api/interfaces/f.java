/*
 * Projection contract returned by a_2.getProjection; besides the documented a method,
 * getVisibleRegion returns a VisibleRegion.
 */
package com.amap.api.interfaces;

import android.graphics.Point;

/**
 * 投影对象，提供经纬度坐标到地图屏幕像素坐标的转换。</br>
 */
public abstract interface f {

    /**
     * 根据经纬度坐标，获取地图的屏幕像素坐标
     *
     * @param latLng 经纬度坐标
     * @return 地图的屏幕像素坐标
     */
    public abstract Point a(com.amap.api.maps2d.model.LatLng latLng);

    public abstract com.amap.api.maps2d.model.VisibleRegion getVisibleRegion();
}
