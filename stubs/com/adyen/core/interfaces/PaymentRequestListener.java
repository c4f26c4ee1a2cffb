// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): asks the app for the payment setup data.
package com.adyen.core.interfaces;

import android.support.annotation.NonNull;

import com.adyen.core.PaymentRequest;
import com.adyen.core.models.PaymentRequestResult;

public interface PaymentRequestListener {
    void onPaymentDataRequested(@NonNull PaymentRequest paymentRequest, @NonNull String token, @NonNull PaymentDataCallback callback);

    void onPaymentResult(@NonNull PaymentRequest paymentRequest, @NonNull PaymentRequestResult paymentResult);
}
