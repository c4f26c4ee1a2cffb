package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.sdk.campaign.CampaignRepository
import com.lorrovia.sdk.ubform.telemetry.TelemetryRecorder
import com.lorrovia.sdk.ubform.telemetry.model.entry.TelemetryEntry
import kotlinx.coroutines.withContext

/**
 * Deletes the stored campaigns, ends the telemetry record and tells the callback on the main thread.
 */
internal suspend fun resetCampaignData(
    campaignRepository: CampaignRepository,
    recorder: TelemetryRecorder,
    lorrovia: LorroviaInternal,
    callback: DismissListener?
) {
    recorder.record(TelemetryEntry("campaignsRemoved", campaignRepository.reset()))
    recorder.stop()
    withContext(lorrovia.telemetryDbProvider.callbackDispatcher()) {
        callback?.onDismiss()
    }
}
