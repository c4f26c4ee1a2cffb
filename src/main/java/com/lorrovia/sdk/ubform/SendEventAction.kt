/*
 * Records the event name and, when a campaign repository exists, returns its sendEvent flow
 * wrapped in an EventFlow. Without a repository it records an error, stops the recorder, refreshes
 * the session and returns a one-element null flow.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.eventengine.Event
import com.lorrovia.sdk.ubform.telemetry.TelemetryRecorder
import com.lorrovia.sdk.ubform.telemetry.model.entry.TelemetryEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.util.concurrent.ConcurrentHashMap

internal class SendEventAction(
    private val event: String,
    private val lorrovia: LorroviaInternal
) : (TelemetryRecorder) -> Flow<Event?> {
    override fun invoke(recorder: TelemetryRecorder): Flow<Event?> {
        recorder.record(TelemetryEntry("event", event))
        val campaignRepository = lorrovia.campaignRepository()
        return if (campaignRepository != null) {
            // Metadata values are turned into strings with toString and copied into a new
            // ConcurrentHashMap. The EventFlow wrapper defers stopping the recorder and refreshing
            // the session until events are collected.
            EventFlow(
                campaignRepository.sendEvent(
                    event,
                    lorrovia.isDebug(),
                    ConcurrentHashMap(lorrovia.getMetadata().mapValues { it.value.toString() }),
                    lorrovia.getTheme()
                ),
                recorder,
                lorrovia
            )
        } else {
            val errorMessage = "sendEvent not called due to initialisation with invalid AppId"
            Logger.logError(errorMessage)
            recorder.record(TelemetryEntry("errM", errorMessage))
            recorder.record(TelemetryEntry("errC", "400"))
            recorder.stop()
            // No EventFlow exists on this path, so the session refresh it would do per event
            // happens here at once.
            lorrovia.updateSession(
                lorrovia.sessionStore().currentSession()
            )
            // Emits exactly one null, so collectors still receive a value rather than an empty
            // flow.
            flowOf(null)
        }
    }
}
