/*
 * Wraps three API calls as flows. For each call, the api object builds the request, the HttpSender
 * runs it, and a success is mapped to a value while a failure throws ResponseException.Error
 * carrying the request and response.
 */
package com.lorrovia.sdk.ubform.sdk.campaign

import com.lorrovia.sdk.ubform.net.LorroviaApiService
import com.lorrovia.sdk.ubform.net.http.HttpSender
import com.lorrovia.sdk.ubform.response.ResponseException
import com.lorrovia.sdk.ubform.utils.ext.executeRequest
import com.lorrovia.sdk.ubform.utils.ext.serviceFlow
import kotlinx.coroutines.flow.Flow
import org.json.JSONArray
import org.json.JSONObject

/**
 * The server's campaign calls.
 */
class CampaignService(private val client: HttpSender, private val api: LorroviaApiService) {
    fun fetchCampaigns(): Flow<JSONArray> {
        val request = api.getCampaigns()
        return client.executeRequest(request).serviceFlow({ JSONArray(it.body) }, { throw ResponseException.Error(request, it) })
    }

    /** Posts the answers and emits the feedback id the server gives them. */
    fun submitCampaign(campaignId: String, payload: JSONObject): Flow<String> {
        // The formId is read from the payload itself; if it is missing, it becomes an empty
        // string.
        val request = api.postFormData(payload.optString("formId"), campaignId, payload)
        // The feedback id is the id field of the response body. A body without it throws
        // JSONException inside the flow.
        return client.executeRequest(request).serviceFlow({ JSONObject(it.body).getString("id") }, { throw ResponseException.Error(request, it) })
    }

    fun patchCampaign(feedbackId: String, campaignId: String, payload: JSONObject): Flow<Unit> {
        // The payload is copied through its string form before campaignId is added, so the
        // caller's JSONObject is not changed.
        val request = api.patchForm(feedbackId, JSONObject(payload.toString()).put("campaignId", campaignId))
        return client.executeRequest(request).serviceFlow({ }, { throw ResponseException.Error(request, it) })
    }
}
