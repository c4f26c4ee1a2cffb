// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): card inputs, filled with the encrypted card.
package com.adyen.core.models.paymentdetails;

import java.util.Collection;

public class CreditCardPaymentDetails extends PaymentDetails {
    public CreditCardPaymentDetails(Collection<InputDetail> inputDetails) {
        super(inputDetails);
    }

    public boolean fillCardToken(String cardToken) {
        return fill("additionalData.card.encrypted.json", cardToken);
    }
}
