package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.di.Dependencies
import com.lorrovia.sdk.ubform.di.Injectable
import kotlinx.coroutines.CoroutineDispatcher

internal class CoroutineDispatcherProvider(
    private val injectable: Injectable
) : Function0<Any> {
    /**
     * Resolves CoroutineDispatcher from the injectable's current component on each call.
     */
    override fun invoke(): Any {
        return Dependencies.get(
            injectable.getComponent(),
            CoroutineDispatcher::class.java
        )
    }
}
