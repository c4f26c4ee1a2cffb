package com.lorrovia.sdk.ubform

import com.squareup.moshi.Moshi
import com.lorrovia.sdk.ubform.di.Dependencies
import com.lorrovia.sdk.ubform.di.Injectable

internal class MoshiProvider(
    private val injectable: Injectable
) : Function0<Any> {
    /**
     * Resolves Moshi from the injectable's current component on each call.
     */
    override fun invoke(): Any {
        return Dependencies.get(
            injectable.getComponent(),
            Moshi::class.java
        )
    }
}
