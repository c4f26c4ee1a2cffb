// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): either a processed payment or the error that stopped it.
package com.adyen.core.models;

public class PaymentRequestResult {
    private final Payment payment;
    private final Throwable error;

    public PaymentRequestResult(Payment payment) {
        this.payment = payment;
        this.error = null;
    }

    public PaymentRequestResult(Throwable error) {
        this.payment = null;
        this.error = error;
    }

    public boolean isProcessed() {
        return payment != null;
    }

    public Payment getPayment() {
        return payment;
    }

    public Throwable getError() {
        return error;
    }
}
