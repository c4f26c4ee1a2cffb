package com.norsazo.payment;

import android.content.Context;

import com.adyen.checkout.dropin.service.CallResult;
import com.adyen.checkout.dropin.service.DropInService;
import com.google.gson.Gson;
import com.norsazo.model.shoppingcart.cart.PaymentResponse;
import com.norsazo.network.CheckoutClient;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AppSettings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's payment service for the drop-in: it sends the shopper's payment data for the stored
 * cart to the checkout server and hands the server's PaymentResponse (result code and merchant
 * reference) back as the drop-in's result, in JSON, which PaymentFragment reads.
 */
public class AdyenDropInService extends DropInService {

    @Override
    public CallResult makePaymentsCall(JSONObject paymentComponentData) {
        return pay(paymentComponentData);
    }

    @Override
    public CallResult makeDetailsCall(JSONObject actionComponentData) {
        return pay(actionComponentData);
    }

    private CallResult pay(JSONObject data) {
        SharedPreferenceManager preferences = new SharedPreferenceManager(this, "norsazo_preferences", Context.MODE_PRIVATE);
        String cartNumber = preferences.getString("cart_number", null);
        String cartToken = preferences.getString("cart_token", null);
        Map<String, String> payment = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            payment.put(key, data.optString(key));
        }
        try {
            PaymentResponse response = CheckoutClient.getCheckoutService(new AppSettings(this).getBaseUrl() + "/")
                    .makePayment(cartNumber, cartToken, payment)
                    .blockingGet();
            return new CallResult(CallResult.ResultType.FINISHED, new Gson().toJson(response));
        } catch (RuntimeException e) {
            return new CallResult(CallResult.ResultType.ERROR, e.getMessage());
        }
    }
}
