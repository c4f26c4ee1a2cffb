// Stand-in for Gigya Socialize 3 (proprietary, not served): the answer to a call, an error code and its data.
package com.gigya.socialize;

public class GSResponse {
    private final int errorCode;
    private final String errorMessage;
    private final GSObject data;

    public GSResponse(int errorCode, String errorMessage, GSObject data) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public GSObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return "errorCode=" + errorCode + " " + errorMessage;
    }
}
