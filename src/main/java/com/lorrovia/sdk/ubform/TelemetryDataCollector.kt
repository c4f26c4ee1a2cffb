/*
 * Collects telemetry strings and submits each non-blank one to the telemetry repository under this
 * collector's name.
 */
package com.lorrovia.sdk.ubform

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException

internal class TelemetryDataCollector(
    private val scope: CoroutineScope,
    private val lorrovia: LorroviaInternal,
    private val name: String
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Whitespace-only values are skipped without any submission.
        if (value.isBlank()) return
        try {
            // collect() drains the submit flow so the submission actually runs; the values it
            // emits are discarded.
            lorrovia.telemetryRepository().submit(name, value).collect()
        } catch (e: CancellationException) {
            // Rethrowing cancellation lets the surrounding coroutine still stop.
            throw e
        } catch (e: Throwable) {
            // submission failures are ignored
        }
    }
}
