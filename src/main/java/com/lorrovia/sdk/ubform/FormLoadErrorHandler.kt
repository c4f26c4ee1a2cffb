/*
 * Turns a failed form load into telemetry, then stops the recorder, reloads the app id and tells
 * the optional listener that the form was dismissed.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.response.ResponseException
import com.lorrovia.sdk.ubform.telemetry.TelemetryRecorder
import com.lorrovia.sdk.ubform.telemetry.model.entry.TelemetryEntry
import kotlinx.coroutines.withContext

class FormLoadErrorHandler(
    private val telemetry: TelemetryRecorder,
    private val lorrovia: LorroviaInternal,
    private val formListener: FormListener?
) {
    suspend fun handle(throwable: Throwable) {
        // A ResponseException supplies its own error text; any other throwable falls back to
        // localizedMessage, which can be null.
        val message = if (throwable is ResponseException) throwable.errorMessage() else throwable.localizedMessage
        telemetry.record(TelemetryEntry("errM", message))
        telemetry.record(TelemetryEntry("errC", "500"))
        telemetry.stop()
        lorrovia.appId = lorrovia.appIdProvider.appId()
        // The dismiss callback is moved onto the callback dispatcher instead of running in the
        // caller's context.
        withContext(lorrovia.telemetryDbProvider.callbackDispatcher()) {
            formListener?.onDismiss()
        }
    }
}
