// Stand-in for the Adyen Checkout 3.x drop-in (com.adyen.checkout), which no registry serves.
// The merchant's side of a payment: the drop-in hands it the shopper's payment data on a worker
// thread, and it answers with the merchant backend's result.
package com.adyen.checkout.dropin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

public abstract class DropInService extends Service {

    /** Gives the service its context, as the platform does when it starts a service. */
    public final void attach(Context context) {
        attachBaseContext(context.getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract CallResult makePaymentsCall(JSONObject paymentComponentData);

    public abstract CallResult makeDetailsCall(JSONObject actionComponentData);
}
