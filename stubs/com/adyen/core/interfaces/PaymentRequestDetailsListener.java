// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): asks the app for the choices of a payment.
package com.adyen.core.interfaces;

import android.support.annotation.NonNull;

import com.adyen.core.PaymentRequest;
import com.adyen.core.models.PaymentMethod;
import com.adyen.core.models.paymentdetails.InputDetail;

import java.util.Collection;
import java.util.List;

public interface PaymentRequestDetailsListener {
    void onPaymentMethodSelectionRequired(@NonNull PaymentRequest paymentRequest, List<PaymentMethod> recurringPaymentMethods, @NonNull List<PaymentMethod> paymentMethods, @NonNull PaymentMethodCallback callback);

    void onRedirectRequired(@NonNull PaymentRequest paymentRequest, String redirectUrl, @NonNull UriCallback callback);

    void onPaymentDetailsRequired(@NonNull PaymentRequest paymentRequest, @NonNull Collection<InputDetail> inputDetails, @NonNull PaymentDetailsCallback callback);
}
