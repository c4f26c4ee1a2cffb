package com.lorrovia.sdk.ubform.utils.behavior

/**
 * Told whether a background job (such as saving an annotated image) succeeded.
 */
fun interface BehaviorCallback {
    fun onResult(success: Boolean)
}
