package com.lorrovia.sdk.ubform.telemetry

import com.lorrovia.sdk.ubform.db.telemetry.TelemetryStore
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first

/**
 * Sends the stored telemetry logs to the server through the collector, then empties the table.
 */
class TelemetryClient(private val store: TelemetryStore) {
    suspend fun flush(collector: FlowCollector<String>) {
        val logs = store.all.first()
        logs.forEach { collector.emit(it) }
        if (logs.isNotEmpty()) store.deleteAll().collect()
    }
}
