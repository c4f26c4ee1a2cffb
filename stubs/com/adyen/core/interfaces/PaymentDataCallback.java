// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): hands the setup data from the merchant server.
package com.adyen.core.interfaces;

public interface PaymentDataCallback {
    void completionWithPaymentData(byte[] paymentRequestData);
}
