/*
 * Volley request that reads the response body as a JSON array and hands it to the listener
 * together with the response headers, wrapped in a LorroviaJsonArrayResponse. Volley calls
 * parseNetworkResponse first, then passes a successful result to deliverResponse. Cancelling
 * clears the listener, so a later delivery is dropped.
 */
package com.lorrovia.sdk.ubform.net.custom

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.Response.ErrorListener
import com.android.volley.Response.Listener
import com.android.volley.toolbox.HttpHeaderParser
import com.lorrovia.sdk.ubform.utils.LoggingUtils
import org.json.JSONArray
import org.json.JSONException
import kotlin.text.Charsets.UTF_8

/**
 * Special JSONArray request object for Lorrovia.
 * In addition to [JsonArrayRequest] it allows to retrieve the header.
 */
open class LorroviaJsonArrayRequest(method: Int, url: String, var mListener: Listener<LorroviaJsonArrayResponse>?,
                               errorListener: ErrorListener) :
        Request<LorroviaJsonArrayResponse>(method, url, errorListener) {

    /**
     * The listener is cleared after the base cancel, so nothing is delivered after cancellation
     * and the listener reference is released.
     */
    override fun cancel() {
        super.cancel()
        mListener = null
    }

    override fun deliverResponse(response: LorroviaJsonArrayResponse) {
        mListener?.onResponse(response)
    }

    override fun parseNetworkResponse(networkResponse: NetworkResponse): Response<LorroviaJsonArrayResponse> {
        try {
            // A zero-byte body becomes an empty array instead of a parse error. Any other body is
            // decoded as UTF-8, whatever charset the headers declare.
            val response = if (networkResponse.data.isEmpty()) JSONArray() else JSONArray(String(networkResponse.data, charset = UTF_8))
            return Response.success(LorroviaJsonArrayResponse(networkResponse.headers, response), HttpHeaderParser.parseCacheHeaders(networkResponse))
        } catch (jsonException: JSONException) {
            LoggingUtils.logErrorInternal("Parsing network response in ${LorroviaJsonArrayRequest::class.java.getName()} failed with $jsonException")
            // Malformed JSON is logged and returned as a ParseError, which Volley routes to the
            // error listener.
            return Response.error(ParseError(jsonException))
        }
    }
}
