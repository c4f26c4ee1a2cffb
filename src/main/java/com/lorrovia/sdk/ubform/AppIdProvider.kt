package com.lorrovia.sdk.ubform

/**
 * Supplies the app id the SDK was initialised with.
 */
fun interface AppIdProvider {
    fun appId(): String?
}
