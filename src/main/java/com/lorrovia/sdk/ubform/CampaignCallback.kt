package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.eventengine.Event

/**
 * Told on the main thread of a campaign that an app event made due.
 */
fun interface CampaignCallback {
    fun onCampaignDue(event: Event)
}
