/*
 * Describes the app and device a submission comes from. from reads the app version plus the
 * device's OS release and model, and toJson serialises every field, with metadata as a nested
 * object. metadata is mutable and empty by default, so callers can set it after creation.
 */
package com.lorrovia.sdk.ubform

import android.content.Context
import android.os.Build
import org.json.JSONObject

/**
 * The app and device a submission comes from, with the metadata the app set.
 */
class AppInfo(
    val appId: String,
    val appVersion: String,
    val osVersion: String,
    val device: String,
    var metadata: Map<String, String> = emptyMap()
) {
    fun toJson(): JSONObject = JSONObject()
        .put("appId", appId)
        .put("appVersion", appVersion)
        .put("osVersion", osVersion)
        .put("device", device)
        .put("metadata", JSONObject(metadata))

    companion object {
        fun from(context: Context, appId: String): AppInfo {
            val version = try {
                // A null versionName and a failed package lookup both yield an empty version
                // instead of an error.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            } catch (e: Exception) {
                ""
            }
            return AppInfo(appId, version, Build.VERSION.RELEASE ?: "", Build.MODEL ?: "")
        }
    }
}
