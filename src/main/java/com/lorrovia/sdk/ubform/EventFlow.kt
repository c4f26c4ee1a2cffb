/*
 * Wraps an event flow so that collecting it sends each event through an EventFlowCollector, which
 * stops the recorder and refreshes the session before the event reaches the caller's collector.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.eventengine.Event
import com.lorrovia.sdk.ubform.telemetry.TelemetryRecorder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EventFlow(
    private val flow: Flow<Event>,
    val recorder: TelemetryRecorder,
    val lorrovia: LorroviaInternal
) : Flow<Event> {
    override suspend fun collect(collector: FlowCollector<Event>) {
        flow.collect(
            EventFlowCollector(
                collector,
                this
            )
        )
    }
}
