// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): hands the filled-in payment details.
package com.adyen.core.interfaces;

import com.adyen.core.models.paymentdetails.PaymentDetails;

public interface PaymentDetailsCallback {
    void completionWithPaymentDetails(PaymentDetails paymentDetails);
}
