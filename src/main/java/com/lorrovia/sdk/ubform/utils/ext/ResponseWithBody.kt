/*
 * Wraps an HttpResponse so that its body reads as a non-null string, while headers, status and
 * message come from the wrapped response.
 */
package com.lorrovia.sdk.ubform.utils.ext

import com.lorrovia.sdk.ubform.net.http.HttpResponse

internal class ResponseWithBody(private val response: HttpResponse, private val body: String) :
    HttpResponse {
    override fun getBody(): String = body
    override fun getHeaders(): Map<String, String>? = response.headers
    override fun getStatusCode(): Int? = response.statusCode
    override fun getMessage(): String? = response.message
}
