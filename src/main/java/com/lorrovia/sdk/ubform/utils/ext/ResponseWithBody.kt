package com.lorrovia.sdk.ubform.utils.ext

import com.lorrovia.sdk.ubform.net.http.HttpResponse

/**
 * Keeps headers, status and message of response, with a non-null body.
 */
internal class ResponseWithBody(response: HttpResponse, override val body: String) :
    HttpResponse {
    override val headers = response.headers
    override val statusCode = response.statusCode
    override val message = response.message
}
