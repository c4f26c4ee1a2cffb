// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): hands the chosen payment method.
package com.adyen.core.interfaces;

import com.adyen.core.models.PaymentMethod;

public interface PaymentMethodCallback {
    void completionWithPaymentMethod(PaymentMethod paymentMethod);
}
