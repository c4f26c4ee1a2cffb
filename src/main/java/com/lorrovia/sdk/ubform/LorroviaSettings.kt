package com.lorrovia.sdk.ubform

import android.content.Context
import java.util.Properties

/**
 * The SDK's settings from assets/lorrovia.properties: the feedback server and the app id.
 */
object LorroviaSettings {
    @JvmStatic
    fun read(context: Context, key: String): String? = try {
        context.assets.open("lorrovia.properties").use { stream ->
            Properties().apply { load(stream) }.getProperty(key)
        }
    } catch (e: java.io.IOException) {
        null
    }

    @JvmStatic
    fun serverUrl(context: Context): String = read(context, "serverUrl") ?: "http://localhost:18095"
}
