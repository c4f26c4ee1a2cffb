package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.di.Dependencies
import com.lorrovia.sdk.ubform.di.Injectable
import kotlinx.coroutines.j0

internal class CoroutineDispatcherProvider(
    private val injectable: Injectable
) : Function0<Any> {
    /**
     * Resolves j0 from the injectable's current component on each call.
     */
    override fun invoke(): Any {
        return Dependencies.get(
            injectable.getComponent(),
            j0::class.java
        )
    }
}
