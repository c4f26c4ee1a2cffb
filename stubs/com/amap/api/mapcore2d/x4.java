// Stand-in for a part of the AMap 2D map SDK (com.amap.api:map2d) that the in-tree SDK sources lack;
// the served jar's internals do not fit them. Receives a finished location result.
package com.amap.api.mapcore2d;

public interface x4 {
    void i(com.autonavi.amap.mapcore2d.a_2 location);
}
