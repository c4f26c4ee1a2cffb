package com.lorrovia.sdk.ubform.response

import com.lorrovia.sdk.ubform.net.http.HttpRequest
import com.lorrovia.sdk.ubform.net.http.HttpResponse

/**
 * Outcomes of a request that end a service flow.
 */
sealed class ResponseException(message: String) : Exception(message) {
    fun errorMessage(): String = message ?: ""

    /** The server answered with a non-success status. */
    class Success(val response: HttpResponse) :
        ResponseException("Request failed with status ${response.statusCode}: ${response.message}")

    class Failure(message: String, val response: HttpResponse) : ResponseException(message)

    class ParsingFailure(message: String) : ResponseException(message)

    class Error(val request: HttpRequest, val response: HttpResponse) :
        ResponseException("${request.method} ${request.url} failed with status ${response.statusCode}")
}
