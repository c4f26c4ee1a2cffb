// Stand-in for the Adyen Checkout 3.x drop-in (com.adyen.checkout), which no registry serves.
// No payment provider is reached and no payment is ever taken: the shopper's payment is answered
// "Refused" (unpaid), as a billing stand-in must. Only a test, from the tests' own code in this
// package, may set another outcome through the package-private field.
// startPayment hands that outcome, as the payment data, to the merchant's DropInService on a worker
// thread, and then starts the result intent with the service's answer under RESULT_KEY, as the
// drop-in does when it closes.
package com.adyen.checkout.dropin;

import android.content.Context;
import android.content.Intent;

import com.adyen.checkout.base.model.PaymentMethodsApiResponse;
import com.adyen.checkout.dropin.service.CallResult;
import com.adyen.checkout.dropin.service.DropInService;

import org.json.JSONObject;

public final class DropIn {
    public static final String RESULT_KEY = "payment_result";

    static String shopperOutcome = "Refused";

    private DropIn() {
    }

    public static void startPayment(Context context, PaymentMethodsApiResponse paymentMethodsApiResponse,
                                    DropInConfiguration configuration) {
        String outcome = shopperOutcome;
        Thread worker = new Thread(() -> {
            String result;
            try {
                JSONObject paymentData = new JSONObject();
                paymentData.put("resultCode", outcome);
                DropInService service = configuration.serviceClass.getDeclaredConstructor().newInstance();
                service.attach(context);
                CallResult callResult = service.makePaymentsCall(paymentData);
                result = callResult.getType() == CallResult.ResultType.FINISHED ? callResult.getContent() : "Error";
            } catch (Exception e) {
                result = "Error";
            }
            Intent intent = new Intent(configuration.resultHandlerIntent);
            intent.putExtra(RESULT_KEY, result);
            context.startActivity(intent);
        }, "DropIn");
        worker.start();
    }
}
