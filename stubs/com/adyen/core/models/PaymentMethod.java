// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): a payment method offered by the setup data.
package com.adyen.core.models;

import com.adyen.core.models.paymentdetails.InputDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PaymentMethod {
    private final String name;
    private final String type;
    private final String paymentMethodData;
    private final List<InputDetail> inputDetails = new ArrayList<>();

    public PaymentMethod(JSONObject json) {
        name = json.optString("name");
        type = json.optString("type");
        paymentMethodData = json.optString("paymentMethodData");
        JSONArray details = json.optJSONArray("inputDetails");
        for (int i = 0; details != null && i < details.length(); i++) inputDetails.add(new InputDetail(details.optJSONObject(i)));
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPaymentMethodData() {
        return paymentMethodData;
    }

    public Collection<InputDetail> getInputDetails() {
        return inputDetails;
    }
}
