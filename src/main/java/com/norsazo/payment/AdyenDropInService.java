package com.norsazo.payment;

import com.adyen.checkout.dropin.service.CallResult;
import com.adyen.checkout.dropin.service.DropInService;

import org.json.JSONObject;

/**
 * The app's payment service for the drop-in: the payment's result code is handed back as the
 * drop-in's result, which PaymentFragment reads ("Authorised", "Refused", ...).
 */
public class AdyenDropInService extends DropInService {

    @Override
    public CallResult makePaymentsCall(JSONObject paymentComponentData) {
        return resultOf(paymentComponentData);
    }

    @Override
    public CallResult makeDetailsCall(JSONObject actionComponentData) {
        return resultOf(actionComponentData);
    }

    private CallResult resultOf(JSONObject data) {
        String resultCode = data.optString("resultCode", "");
        if (resultCode.isEmpty()) {
            return new CallResult(CallResult.ResultType.ERROR, "Error");
        }
        return new CallResult(CallResult.ResultType.FINISHED, resultCode);
    }
}
