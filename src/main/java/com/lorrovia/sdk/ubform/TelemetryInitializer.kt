/*
 * Starts the SDK in a fixed order. It records setup facts to telemetry, wires shared providers on
 * the LorroviaInternal instance and registers the close-form receiver, and only then checks the
 * app id. A null id ends at once, and an id that is not a UUID is logged as a 400 error. A valid
 * id launches an asynchronous campaign fetch, whose count or failure is recorded. Each path stops
 * the recorder, stores the id on lorrovia and then calls the optional dismiss listener, so
 * onDismiss marks the end of initialisation.
 */
package com.lorrovia.sdk.ubform

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorrovia.sdk.ubform.net.http.HttpSender
import com.lorrovia.sdk.ubform.telemetry.TelemetryRecorder
import com.lorrovia.sdk.ubform.telemetry.model.entry.TelemetryEntry
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class TelemetryInitializer(
    private val appId: String?,
    private val httpSender: HttpSender?,
    private val dismissListener: DismissListener?,
    private val lorrovia: LorroviaInternal,
    private val context: Context
) {
    fun recordAndInitialize(telemetryRecorder: TelemetryRecorder) {
        // A null app id is recorded as an empty string. The next two entries record only whether a
        // sender and a listener were supplied.
        telemetryRecorder.record(TelemetryEntry("appId", appId ?: ""))
        telemetryRecorder.record(TelemetryEntry("httpClient", httpSender != null))
        telemetryRecorder.record(TelemetryEntry("callback", dismissListener != null))

        lorrovia.initDependencies(context, appId, httpSender)

        // Collecting with no action keeps the flow running in lorrovia's scope, and because it is
        // launched this method does not wait for it.
        lorrovia.coroutineScope.launch {
            lorrovia.passiveFormDataProvider.observeChanges().collect()
        }

        lorrovia.campaignProvider.setAppIdProvider(lorrovia.appIdProvider)
        lorrovia.campaignProvider.setServiceProvider(lorrovia.serviceProvider)
        lorrovia.campaignProvider.setDataProvider(lorrovia.dataProvider)

        LocalBroadcastManager.getInstance(context)
            .registerReceiver(lorrovia.closeFormReceiver, lorrovia.closeFormFilter)

        if (appId == null) {
            telemetryRecorder.stop()
            lorrovia.appId = appId
            dismissListener?.onDismiss()
            return
        }

        // UUID.fromString runs before launch, so an invalid id never starts a fetch and goes
        // straight to the catch block.
        try {
            // Throws IllegalArgumentException when the app id is not a valid UUID
            UUID.fromString(appId)
            lorrovia.coroutineScope.launch {
                lorrovia.campaignRepository!!
                    .fetchCampaigns()
                    .catch { throwable ->
                        val errorMessage: String = throwable.localizedMessage ?: throwable.toString()
                        Logger.logError(errorMessage)
                        telemetryRecorder.record(TelemetryEntry("errM", errorMessage))
                        telemetryRecorder.record(TelemetryEntry("errC", "500"))
                        telemetryRecorder.stop()
                        lorrovia.appId = appId
                        withContext(lorrovia.telemetryDbProvider.callbackDispatcher()) {
                            dismissListener?.onDismiss()
                        }
                    }
                    .collect { campaigns ->
                        telemetryRecorder.record(TelemetryEntry("numberCampaigns", campaigns.size))
                        telemetryRecorder.stop()
                        lorrovia.appId = appId
                        withContext(lorrovia.telemetryDbProvider.callbackDispatcher()) {
                            dismissListener?.onDismiss()
                        }
                    }
            }
        } catch (exception: IllegalArgumentException) {
            val exceptionMessage = "initialisation failed due to invalid AppId"
            Logger.logError(exceptionMessage)
            telemetryRecorder.record(TelemetryEntry("errM", exceptionMessage))
            telemetryRecorder.record(TelemetryEntry("errC", "400"))
            telemetryRecorder.stop()
            lorrovia.appId = appId
            // Unlike the fetch paths, this calls the listener synchronously on the caller's
            // thread.
            dismissListener?.onDismiss()
        }
    }
}
