/*
 * Looks up TelemetryStore through Dependencies.get on every invoke, so the component the
 * injectable holds at call time is used.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.db.telemetry.TelemetryStore
import com.lorrovia.sdk.ubform.di.Dependencies
import com.lorrovia.sdk.ubform.di.Injectable

internal class TelemetryDbProvider(
    private val injectable: Injectable
) : Function0<Any> {
    override fun invoke(): Any {
        return Dependencies.get(
            injectable.getComponent(),
            TelemetryStore::class.java
        )
    }
}
