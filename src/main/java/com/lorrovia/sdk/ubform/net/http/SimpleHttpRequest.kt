/*
 * Two read-only holders implement HttpRequest and HttpResponse by returning their constructor
 * arguments unchanged. A request defaults to no body and no headers. A response's status code may
 * be null, which UrlConnectionSender uses when the connection throws before any status is known.
 */
package com.lorrovia.sdk.ubform.net.http

/**
 * A request as ApiService builds it.
 */
class SimpleHttpRequest(
    private val method: String,
    private val url: String,
    private val body: String? = null,
    private val headers: Map<String, String> = emptyMap()
) : HttpRequest {
    override fun getMethod() = method
    override fun getUrl() = url
    override fun getBody() = body
    override fun getHeaders() = headers
}

/**
 * A response as an HttpSender hands it back.
 */
class SimpleHttpResponse(
    private val statusCode: Int?,
    private val body: String?,
    private val message: String?,
    private val headers: Map<String, String>
) : HttpResponse {
    override fun getStatusCode() = statusCode
    override fun getBody() = body
    override fun getMessage() = message
    override fun getHeaders() = headers
}
