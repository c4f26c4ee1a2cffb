/*
 * Checked exception carrying errorMessage; msg is not given to Exception, so getMessage returns
 * null.
 */
package com.amap.api.maps2d;

public class AMapException extends Exception {
    public String errorMessage = "未知的错误";

    public AMapException(String msg) {
        errorMessage = msg;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
