package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.di.Dependencies
import com.lorrovia.sdk.ubform.di.Injectable

internal class ServiceProvider(
    private val injectable: Injectable
) : Function0<Any> {
    /**
     * Resolves LorroviaService from the current component on each call.
     */
    override fun invoke(): Any {
        return Dependencies.get(
            injectable.getComponent(),
            LorroviaService::class.java
        )
    }
}
