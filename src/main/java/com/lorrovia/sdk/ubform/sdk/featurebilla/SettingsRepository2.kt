/*
 * Hands the settings flow from a SettingsFlowProvider straight through as a SettingsStateProvider.
 */
package com.lorrovia.sdk.ubform.sdk.featurebilla

import com.lorrovia.sdk.ubform.sdk.form.model.SettingsModel
import kotlinx.coroutines.flow.Flow

class SettingsRepository2(private val service: SettingsFlowProvider) : SettingsStateProvider {

    override fun getSettings(): Flow<SettingsModel> {
        return service.getSettings()
    }
}
