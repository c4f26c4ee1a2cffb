/*
 * Resolves SettingsRepository from the injectable's current component on every invoke and returns
 * it as a nullable value.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.di.Injectable
import com.lorrovia.sdk.ubform.sdk.featurebilla.SettingsRepository

internal class FeatureBillaProvider(
    private val injectable: Injectable
) : Function0<Any?> {
    override fun invoke(): Any? {
        return injectable.getComponent().resolve(SettingsRepository::class.java)
    }
}
