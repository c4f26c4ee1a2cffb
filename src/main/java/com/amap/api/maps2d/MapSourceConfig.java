/*
 * Mutable holder pairing a MapSource value with an origin LatLng; both fields start null.
 */
package com.amap.api.maps2d;

public class MapSourceConfig {
    /**
     * 地图源
     */
    public enum MapSource {
        BAIDU, MAPBAR, MAPABC, SOSOMAP, ALIYUN, GOOGLE, GPS
    }


    public MapSource source = null;

    public com.amap.api.maps2d.model.LatLng origin = null;


}
