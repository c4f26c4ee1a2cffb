/*
 * Exposes settings as a Kotlin coroutines Flow of SettingsModel, which collectors subscribe to for
 * each emitted value.
 */
package com.lorrovia.sdk.ubform.sdk.featurebilla;

import com.lorrovia.sdk.ubform.sdk.form.model.SettingsModel;

import kotlinx.coroutines.flow.Flow;

public interface SettingsFlowProvider {

    /**
     * Provides the settings
     */
    Flow<SettingsModel> getSettings();
}
