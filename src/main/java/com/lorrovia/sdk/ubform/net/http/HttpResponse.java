/*
 * Exposes a reply's message, status code, body and headers; the code is a boxed Integer.
 */
package com.lorrovia.sdk.ubform.net.http;

import java.util.Map;

public interface HttpResponse {

    String getMessage();

    Integer getStatusCode();

    String getBody();

    Map<String, String> getHeaders();
}
