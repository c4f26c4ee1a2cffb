package com.lorrovia.sdk.ubform

import android.content.Context

/**
 * Keeps the values of the last server config, so they are known before the next fetch.
 */
class ConfigCache(context: Context) {
    private val prefs = context.getSharedPreferences("lorrovia_config", Context.MODE_PRIVATE)

    fun get(name: String): String? = prefs.getString(name, null)

    fun put(name: String, value: String?) {
        prefs.edit().putString(name, value).apply()
    }
}
