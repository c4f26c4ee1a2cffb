// Stand-in for the Adyen Checkout 3.x drop-in (com.adyen.checkout), which no registry serves.
// The merchant's side of a payment: the drop-in hands it the shopper's payment data.
package com.adyen.checkout.dropin.service;

import org.json.JSONObject;

public abstract class DropInService {
    public abstract CallResult makePaymentsCall(JSONObject paymentComponentData);

    public abstract CallResult makeDetailsCall(JSONObject actionComponentData);
}
