// Stand-in for a part of the AMap 2D map SDK (com.amap.api:map2d) that the in-tree SDK sources lack;
// the served jar's internals do not fit them. A location result: a platform Location with an
// error code (0 = fine).
package com.autonavi.amap.mapcore2d;

import android.location.Location;

public class a_2 extends Location {
    private int errorCode;

    public a_2(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
