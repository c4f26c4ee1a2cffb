/*
 * Looks up TelemetryClient through Dependencies.get on every invoke, so the component the
 * injectable holds at call time is used.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.di.Dependencies
import com.lorrovia.sdk.ubform.di.Injectable
import com.lorrovia.sdk.ubform.telemetry.TelemetryClient

internal class TelemetryClientProvider(
    private val injectable: Injectable
    ) : Function0<Any> {
    override fun invoke(): Any {
        return Dependencies.get(
            injectable.getComponent(),
            TelemetryClient::class.java
        )
    }
}
