/*
 * Volley request that parses the response body into a JSONObject and delivers it together with the
 * raw response headers as a LorroviaJsonResponse. Parsing happens in parseNetworkResponse, and a
 * successful result then reaches deliverResponse. Cancellation drops the listener, so results that
 * arrive later are ignored.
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
import org.json.JSONException
import org.json.JSONObject
import kotlin.text.Charsets.UTF_8

/**
 * Special JSONObject request for Lorrovia.
 * In addition to [JsonObjectRequest] it allows to retrieve the header.
 */
open class LorroviaJsonRequest(method: Int, url: String, var mListener: Listener<LorroviaJsonResponse>?,
                               errorListener: ErrorListener) :
        Request<LorroviaJsonResponse>(method, url, errorListener) {

    override fun cancel() {
        super.cancel()
        // The listener is cleared after the base cancel, so a response that is already being
        // processed is not delivered.
        mListener = null
    }

    override fun deliverResponse(response: LorroviaJsonResponse) {
        mListener?.onResponse(response)
    }

    override fun parseNetworkResponse(networkResponse: NetworkResponse): Response<LorroviaJsonResponse> {
        try {
            // An empty body yields an empty object. Otherwise the bytes are always read as UTF-8.
            val response = if (networkResponse.data.isEmpty()) JSONObject() else JSONObject(String(networkResponse.data, charset = UTF_8))
            // Cache metadata for the response comes from its headers through HttpHeaderParser.
            return Response.success(LorroviaJsonResponse(networkResponse.headers, response), HttpHeaderParser.parseCacheHeaders(networkResponse))
        } catch (jsonException: JSONException) {
            LoggingUtils.logErrorInternal("Parsing network response in ${LorroviaJsonRequest::class.java.getName()} failed with $jsonException")
            // A JSON syntax error is logged and becomes a ParseError for the error listener.
            return Response.error(ParseError(jsonException))
        }
    }
}
