/*
 * Records a campaignTriggered telemetry entry with the event id, then triggers that event's
 * campaign for the current session.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.eventengine.Event
import com.lorrovia.sdk.ubform.telemetry.TelemetryRecorder
import com.lorrovia.sdk.ubform.telemetry.model.entry.TelemetryEntry

internal class CampaignTriggeredAction(
    private val event: Event,
    private val lorrovia: LorroviaInternal
) : (TelemetryRecorder) -> Unit? {
    override fun invoke(recorder: TelemetryRecorder): Unit? {
        recorder.record(TelemetryEntry("campaignTriggered", event.id))
        // Yields null when no campaign repository exists, so nothing is triggered although the
        // telemetry entry was already recorded.
        return lorrovia.campaignRepository()?.triggerCampaign(event.name, event.id, lorrovia.getSessionId())
    }
}
