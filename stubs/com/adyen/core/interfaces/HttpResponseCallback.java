// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): the answer to an HTTP call.
package com.adyen.core.interfaces;

public interface HttpResponseCallback {
    void onSuccess(byte[] response);

    void onFailure(Throwable e);
}
