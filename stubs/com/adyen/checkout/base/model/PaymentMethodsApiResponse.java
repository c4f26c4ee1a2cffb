// Stand-in for the Adyen Checkout 3.x drop-in (com.adyen.checkout), which no registry serves.
// The payment methods the checkout server offers for an order.
package com.adyen.checkout.base.model;

import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;

import java.util.List;

public class PaymentMethodsApiResponse {
    private List<PaymentMethod> paymentMethods;

    public List<PaymentMethod> getPaymentMethods() { return paymentMethods; }
    public void setPaymentMethods(List<PaymentMethod> paymentMethods) { this.paymentMethods = paymentMethods; }
}
