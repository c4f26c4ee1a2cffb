// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served). The flow of a payment request:
// setup data from the merchant server (through the app) -> payment method chosen -> its details filled in ->
// the payment initiated at the setup data's initiationUrl, which answers "complete" with a result or "redirect"
// with a URL -> the shopper comes back on the app's return URL carrying resultCode and payload.
package com.adyen.core;

import android.content.Context;
import android.net.Uri;

import com.adyen.core.interfaces.HttpResponseCallback;
import com.adyen.core.interfaces.PaymentRequestDetailsListener;
import com.adyen.core.interfaces.PaymentRequestListener;
import com.adyen.core.models.Payment;
import com.adyen.core.models.PaymentMethod;
import com.adyen.core.models.PaymentRequestResult;
import com.adyen.core.models.paymentdetails.PaymentDetails;
import com.adyen.core.utils.AsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PaymentRequest {
    private final PaymentRequestListener listener;
    private final PaymentRequestDetailsListener detailsListener;
    private JSONObject setup;
    private PaymentMethod paymentMethod;
    private boolean finished;

    public PaymentRequest(Context context, PaymentRequestListener listener, PaymentRequestDetailsListener detailsListener) {
        this.listener = listener;
        this.detailsListener = detailsListener;
    }

    public void start() {
        listener.onPaymentDataRequested(this, UUID.randomUUID().toString(), this::onPaymentData);
    }

    public void cancel() {
        finish(new PaymentRequestResult(new Exception("Cancelled")));
    }

    public String getPublicKey() {
        return setup == null ? null : setup.optString("publicKey", null);
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    private void onPaymentData(byte[] data) {
        try {
            setup = new JSONObject(new String(data, StandardCharsets.UTF_8));
            List<PaymentMethod> methods = methods(setup.optJSONArray("paymentMethods"));
            List<PaymentMethod> recurring = methods(setup.optJSONArray("recurringDetails"));
            detailsListener.onPaymentMethodSelectionRequired(this, recurring, methods, this::onPaymentMethod);
        } catch (Exception e) {
            finish(new PaymentRequestResult(e));
        }
    }

    private static List<PaymentMethod> methods(JSONArray array) {
        List<PaymentMethod> methods = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) methods.add(new PaymentMethod(array.optJSONObject(i)));
        return methods;
    }

    private void onPaymentMethod(PaymentMethod method) {
        paymentMethod = method;
        if (method.getInputDetails().isEmpty()) initiate(null);
        else detailsListener.onPaymentDetailsRequired(this, method.getInputDetails(), this::initiate);
    }

    private void initiate(PaymentDetails details) {
        try {
            JSONObject body = new JSONObject().put("paymentData", setup.optString("paymentData"))
                    .put("paymentMethodData", paymentMethod.getPaymentMethodData())
                    .put("paymentDetails", details == null ? new JSONObject() : details.toJson());
            AsyncHttpClient.post(setup.getString("initiationUrl"), Collections.singletonMap("Content-Type", "application/json"), body.toString(), new HttpResponseCallback() {
                @Override
                public void onSuccess(byte[] response) {
                    try {
                        JSONObject answer = new JSONObject(new String(response, StandardCharsets.UTF_8));
                        if ("redirect".equals(answer.optString("type"))) {
                            detailsListener.onRedirectRequired(PaymentRequest.this, answer.getString("url"), PaymentRequest.this::onReturnUri);
                        } else {
                            finish(new PaymentRequestResult(new Payment(answer.optString("resultCode"), answer.optString("payload"))));
                        }
                    } catch (Exception e) {
                        finish(new PaymentRequestResult(e));
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    finish(new PaymentRequestResult(e));
                }
            });
        } catch (Exception e) {
            finish(new PaymentRequestResult(e));
        }
    }

    private void onReturnUri(Uri uri) {
        finish(new PaymentRequestResult(new Payment(uri.getQueryParameter("resultCode"), uri.getQueryParameter("payload"))));
    }

    private void finish(PaymentRequestResult result) {
        if (finished) return;
        finished = true;
        listener.onPaymentResult(this, result);
    }
}
