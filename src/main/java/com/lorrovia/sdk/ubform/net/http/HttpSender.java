package com.lorrovia.sdk.ubform.net.http;

/**
 * The outcome is delivered through the callback, not as a return value.
 */
public interface HttpSender {

    /**
     * Sends the request to a network client
     * @param httpRequest
     * @param httpCallback
     */
    void send(HttpRequest httpRequest, HttpCallback httpCallback);
}
