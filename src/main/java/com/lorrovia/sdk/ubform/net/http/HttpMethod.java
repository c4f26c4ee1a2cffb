/*
 * Lists the five HTTP verbs; getAll returns them in declaration order.
 */
package com.lorrovia.sdk.ubform.net.http;

public enum HttpMethod {
    GET, PUT, PATCH, POST, DELETE;

    public static final HttpMethod[] getAll() {
        return new HttpMethod[]{GET, PUT, PATCH, POST, DELETE};
    }
}
