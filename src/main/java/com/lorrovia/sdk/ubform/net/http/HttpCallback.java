/*
 * Receives the outcome of a send, success or failure, as an HttpResponse.
 */
package com.lorrovia.sdk.ubform.net.http;

public interface HttpCallback {
    void onSuccess(HttpResponse httpResponse);

    void onFailure(HttpResponse response);
}
