// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): the inputs of a payment method, filled in.
package com.adyen.core.models.paymentdetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class PaymentDetails {
    private final Collection<InputDetail> inputDetails;

    public PaymentDetails(Collection<InputDetail> inputDetails) {
        this.inputDetails = inputDetails;
    }

    public boolean fill(String key, String value) {
        InputDetail detail = InputDetailsUtil.getInputDetail(inputDetails, key);
        if (detail == null) return false;
        detail.value = value;
        return true;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (InputDetail detail : inputDetails) json.put(detail.getKey(), detail.value);
        return json;
    }
}
