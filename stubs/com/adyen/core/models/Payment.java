// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): the outcome of a payment, its status and the payload the merchant server verifies.
package com.adyen.core.models;

import java.util.Locale;

public class Payment {
    public enum PaymentStatus { AUTHORISED, REFUSED, CANCELLED, PENDING, RECEIVED, ERROR }

    private final PaymentStatus paymentStatus;
    private final String payload;

    public Payment(String resultCode, String payload) {
        PaymentStatus status = PaymentStatus.ERROR;
        for (PaymentStatus s : PaymentStatus.values()) {
            if (s.name().equals(resultCode == null ? "" : resultCode.toUpperCase(Locale.ROOT))) status = s;
        }
        this.paymentStatus = status;
        this.payload = payload;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public String getPayload() {
        return payload;
    }
}
