package com.lorrovia.sdk.ubform.net

import org.json.JSONObject

/**
 * A passive form's answers as submitted; the screenshot follows in chunks once the server has
 * given the feedback id.
 */
class PayloadPassiveForm(
    val id: String,
    private val appId: String,
    private val answers: JSONObject,
    var screenshotBase64: String? = null
) {
    fun toJsonString(): String = JSONObject()
        .put("id", id)
        .put("appId", appId)
        .put("type", "app_feedback")
        .put("data", answers)
        .toString()
}
