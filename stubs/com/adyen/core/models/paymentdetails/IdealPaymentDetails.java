// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): iDEAL inputs, filled with the chosen issuer.
package com.adyen.core.models.paymentdetails;

import java.util.Collection;

public class IdealPaymentDetails extends PaymentDetails {
    public IdealPaymentDetails(Collection<InputDetail> inputDetails) {
        super(inputDetails);
    }

    public boolean fillIssuer(InputDetail.Item issuer) {
        return fill("idealIssuer", issuer.getId());
    }
}
