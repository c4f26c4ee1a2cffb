package com.lorrovia.sdk.ubform.net.http;

import java.util.Map;

public interface HttpRequest {

    /**
     * Tells the HTTP method to be used (GET/PUT/PATCH/POST/DELETE).
     * @return
     */
    String getMethod();

    String getUrl();

    String getBody();

    /**
     * Headers as a plain name-to-value map, one value per name.
     */
    Map<String, String> getHeaders();
}
