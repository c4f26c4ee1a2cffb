/*
 * Builds each server request as a SimpleHttpRequest with the same headers, the base URL joined to
 * a path, and an optional JSON body. It only describes requests and leaves sending to the caller.
 */
package com.lorrovia.sdk.ubform.net

import com.lorrovia.sdk.ubform.net.http.HttpRequest
import com.lorrovia.sdk.ubform.net.http.SimpleHttpRequest
import org.json.JSONObject

/**
 * Builds the feedback server's requests for one app id; baseUrl comes from lorrovia.properties.
 */
class LorroviaApiService(private val baseUrl: String, private val appId: String) : ApiService {
    private val headers = mapOf("Accept" to "application/json", "X-App-Id" to appId)

    private fun request(method: String, path: String, body: JSONObject? = null): HttpRequest =
        SimpleHttpRequest(method, baseUrl.trimEnd('/') + path, body?.toString(), headers)

    override fun getConfig() = request("GET", "/apps/$appId/config")

    /**
     * The ids are joined with commas as they are, so [a, b] gives /forms?ids=a,b.
     */
    override fun getFormsByIds(formIds: List<String>) = request("GET", "/forms?ids=" + formIds.joinToString(","))

    override fun getFormById(formId: String) = request("GET", "/forms/$formId")

    override fun getFormByKey(formId: String, campaignId: String) =
        request("GET", "/campaigns/$campaignId/forms/$formId")

    override fun getCampaign(campaignId: String) = request("GET", "/campaigns/$campaignId")

    /** The campaigns the server offers this app. */
    fun getCampaigns() = request("GET", "/apps/$appId/campaigns")

    /**
     * formData is copied through its string form before formId is added, so the caller's object
     * stays unchanged.
     */
    override fun postFormData(formId: String, campaignId: String, formData: JSONObject) =
        request("POST", "/campaigns/$campaignId/feedback", JSONObject(formData.toString()).put("formId", formId))

    override fun putFormData(formId: String, formData: JSONObject) = request("PUT", "/forms/$formId/feedback", formData)

    override fun patchForm(id: String, formData: JSONObject) = request("PATCH", "/feedback/$id", formData)

    override fun deleteForm(id: String) = request("DELETE", "/feedback/$id")

    override fun postEvent(json: JSONObject) = request("POST", "/apps/$appId/events", json)
}
