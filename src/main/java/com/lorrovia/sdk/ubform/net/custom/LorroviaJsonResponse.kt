package com.lorrovia.sdk.ubform.net.custom

import org.json.JSONArray
import org.json.JSONObject

/** A JSON object body together with the response headers. */
class LorroviaJsonResponse(val headers: Map<String, String>?, val json: JSONObject)

/** A JSON array body together with the response headers. */
class LorroviaJsonArrayResponse(val headers: Map<String, String>?, val json: JSONArray)
