package com.lorrovia.sdk.ubform.eventengine

/**
 * A campaign as stored on the device.
 */
class EventCampaign(
    val campaignId: String,
    val formId: String,
    val status: String,
    val timesShown: Int,
    val targetingId: String,
    val createdAt: String
)
