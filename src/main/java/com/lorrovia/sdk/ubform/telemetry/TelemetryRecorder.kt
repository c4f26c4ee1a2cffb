package com.lorrovia.sdk.ubform.telemetry

import com.lorrovia.sdk.ubform.db.telemetry.TelemetryStore
import com.lorrovia.sdk.ubform.telemetry.model.entry.TelemetryEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Records the entries of one SDK call; stop() stores them as one log line in the telemetry table
 * (the store is looked up then, since a recorder can start before the SDK's dependencies exist).
 */
class TelemetryRecorder(
    private val name: String,
    private val store: () -> TelemetryStore?,
    private val scope: CoroutineScope
) {
    private val entries = JSONObject()
    private var stopped = false

    @Synchronized
    fun record(entry: TelemetryEntry) {
        entries.put(entry.key, entry.value ?: JSONObject.NULL)
    }

    @Synchronized
    fun stop() {
        if (stopped) return
        stopped = true
        val log = JSONObject().put("call", name).put("time", System.currentTimeMillis()).put("entries", entries).toString()
        store()?.let { scope.launch { it.insert(listOf(log)).collect() } }
    }
}
