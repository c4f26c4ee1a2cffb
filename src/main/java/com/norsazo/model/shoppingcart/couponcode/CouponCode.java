/*
 * Gson model of the answer from applyCouponCode and removeCouponCode. It gives a boolean outcome,
 * separate success and error messages, and the status code as a string.
 */
package com.norsazo.model.shoppingcart.couponcode;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the coupon calls.
 */
public class CouponCode {
    /**
     * Primitive, so false when the key is absent; success and error are independent strings, and
     * either may be null.
     */
    private boolean successful;
    private String success;
    private String error;
    @SerializedName("status_code")
    private String statusCode;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }


}
