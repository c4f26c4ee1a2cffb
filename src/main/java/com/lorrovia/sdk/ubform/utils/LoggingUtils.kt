package com.lorrovia.sdk.ubform.utils

import com.lorrovia.sdk.ubform.Logger

/**
 * Log helpers of the form and network code; internal messages are marked as such.
 */
object LoggingUtils {
    @JvmStatic
    fun logErrorInternal(message: String) = Logger.logError("[internal] $message")

    @JvmStatic
    fun logErrorPublic(message: String) = Logger.logError(message)

    @JvmStatic
    fun logInfoInternal(message: String) = Logger.logInfo("[internal] $message")
}
