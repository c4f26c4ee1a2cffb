/*
 * Records whether a dismiss callback was supplied, then resets campaign data in a coroutine when a
 * campaign repository exists. Otherwise it logs an error, records its message and a 400 code, and
 * stops the recorder.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.telemetry.TelemetryRecorder
import com.lorrovia.sdk.ubform.telemetry.model.entry.TelemetryEntry
import kotlinx.coroutines.launch

internal class ResetCampaignDataAction(
    private val callback: DismissListener?,
    private val lorrovia: LorroviaInternal
) : (TelemetryRecorder) -> Unit {
    override fun invoke(recorder: TelemetryRecorder) {
        recorder.record(TelemetryEntry("callback", callback != null))
        val campaignRepository = lorrovia.campaignRepository()
        if (campaignRepository != null) {
            // The reset runs asynchronously in lorrovia's scope, so invoke returns before it
            // finishes; the recorder and callback are passed along and this branch does not stop
            // the recorder.
            lorrovia.coroutineScope().launch {
                resetCampaignData(
                    campaignRepository,
                    recorder,
                    lorrovia,
                    callback
                )
            }
        } else {
            // On this path the callback is never passed on or invoked.
            val errorMessage = "resetCampaignData not called due to initialisation with invalid AppId"
            Logger.logError(errorMessage)
            recorder.record(TelemetryEntry("errM", errorMessage))
            recorder.record(TelemetryEntry("errC", "400"))
            recorder.stop()
        }
    }
}
