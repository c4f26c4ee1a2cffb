/*
 * Declares two addToQueue overloads, chosen at compile time by the request's class; each call also
 * takes a Context.
 */
package com.lorrovia.sdk.ubform.net

import android.content.Context
import com.lorrovia.sdk.ubform.net.custom.LorroviaJsonArrayRequest
import com.lorrovia.sdk.ubform.net.custom.LorroviaJsonRequest

/**
 * Queues the SDK's Volley requests.
 */
interface INetworkManager {
    fun addToQueue(context: Context, request: LorroviaJsonArrayRequest)

    fun addToQueue(context: Context, request: LorroviaJsonRequest)
}
