/*
 * Maps model classes to their parsers and adds null-returning reads for optional JSONObject keys.
 */
package com.lorrovia.sdk.ubform.utils.ext

import com.lorrovia.sdk.ubform.eventengine.TargetingOptionsModel
import com.lorrovia.sdk.ubform.net.parser.FormModelParser
import com.lorrovia.sdk.ubform.net.parser.Parser
import com.lorrovia.sdk.ubform.net.parser.TargetingOptionsParser
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import org.json.JSONObject
import kotlin.reflect.KClass

/**
 * Built on first access, and a lookup with any class other than these two yields null.
 */
internal val parsers: Map<KClass<*>, Parser<*>> by lazy {
    mapOf(
        FormModel::class to FormModelParser,
        TargetingOptionsModel::class to TargetingOptionsParser
    )
}

/**
 * has() is checked first, so a missing key gives null instead of a thrown JSONException.
 */
fun JSONObject.getJSONObjectOrNull(name: String): JSONObject? = if (has(name)) getJSONObject(name) else null
fun JSONObject.getStringOrNull(name: String): String? = if (has(name)) getString(name) else null
