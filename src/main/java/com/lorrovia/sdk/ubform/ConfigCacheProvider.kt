/*
 * Looks up ConfigCache through Dependencies.get on every invoke, using whatever component the
 * injectable holds at call time.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.di.Dependencies
import com.lorrovia.sdk.ubform.di.Injectable

internal class ConfigCacheProvider(
    private val injectable: Injectable
) : Function0<Any> {
    override fun invoke(): Any {
        return Dependencies.get(
            injectable.getComponent(),
            ConfigCache::class.java
        )
    }
}
