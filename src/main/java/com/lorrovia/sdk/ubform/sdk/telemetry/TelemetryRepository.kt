/*
 * submit sends one event whose JSON body holds the log's name and text. The returned flow emits
 * Unit on success and throws ResponseException.Error for an error response.
 */
package com.lorrovia.sdk.ubform.sdk.telemetry

import com.lorrovia.sdk.ubform.net.ApiService
import com.lorrovia.sdk.ubform.net.http.HttpSender
import com.lorrovia.sdk.ubform.response.ResponseException
import com.lorrovia.sdk.ubform.utils.ext.executeRequest
import com.lorrovia.sdk.ubform.utils.ext.serviceFlow
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

/**
 * Posts telemetry logs to the server's events endpoint.
 */
class TelemetryRepository(private val client: HttpSender, private val api: ApiService) {
    fun submit(name: String, log: String): Flow<Unit> {
        // The body and request are built when submit is called, not when the flow is collected.
        val request = api.postEvent(JSONObject().put("name", name).put("log", log))
        return client.executeRequest(request).serviceFlow({ }, { throw ResponseException.Error(request, it) })
    }
}
