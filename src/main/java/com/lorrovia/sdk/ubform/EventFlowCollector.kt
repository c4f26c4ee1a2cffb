/*
 * Sits between the wrapped event flow and the caller's collector, doing telemetry and session
 * bookkeeping for each event before forwarding it.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.eventengine.Event
import kotlinx.coroutines.flow.FlowCollector

internal class EventFlowCollector(
    private val collector: FlowCollector<Event>,
    private val eventFlow: EventFlow
) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        // Runs once per emitted event, so a flow emitting several events stops the recorder and
        // refreshes the session each time.
        eventFlow.recorder.stop()
        eventFlow.lorrovia.updateSession(eventFlow.lorrovia.sessionStore().currentSession())
        collector.emit(value)
    }
}
