package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.net.LorroviaApiService
import com.lorrovia.sdk.ubform.net.http.HttpSender
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignService

/**
 * The SDK's connection to the feedback server: the sender and the requests of one app id.
 */
class LorroviaService(val client: HttpSender, val api: LorroviaApiService) {
    val campaignService = CampaignService(client, api)
}
