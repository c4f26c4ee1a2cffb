package com.lorrovia.sdk.ubform

import android.util.Log

/**
 * The SDK's log, under the tag "Lorrovia".
 */
object Logger {
    private const val TAG = "Lorrovia"

    @JvmStatic
    fun logError(message: String?) {
        Log.e(TAG, message ?: "")
    }

    @JvmStatic
    fun logInfo(message: String?) {
        Log.i(TAG, message ?: "")
    }
}
