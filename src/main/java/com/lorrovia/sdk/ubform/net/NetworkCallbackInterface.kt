package com.lorrovia.sdk.ubform.net

/**
 * Result of a submission: the payload id and the server's message, if any.
 */
interface NetworkCallbackInterface {
    fun onSuccess(id: String?, message: String?)

    fun onFailure(id: String?, message: String?)
}
