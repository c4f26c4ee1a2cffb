/*
 * Plain bean with three nullable strings, a result code and two references; nothing here checks or
 * interprets them, and they stay null until set.
 */
package com.norsazo.model.shoppingcart.cart;

/**
 * A payment result as the drop-in hands it back in JSON form.
 */
public class PaymentResponse {
    /**
     * The fields carry no name annotations, so a name-based JSON mapper reads keys spelled exactly
     * resultCode, merchantReference and pspReference.
     */
    private String resultCode;
    private String merchantReference;
    private String pspReference;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMerchantReference() {
        return merchantReference;
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public String getPspReference() {
        return pspReference;
    }

    public void setPspReference(String pspReference) {
        this.pspReference = pspReference;
    }


}
