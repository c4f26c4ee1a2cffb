/*
 * Same shape as SettingsFlowProvider: one method returning a coroutines Flow of SettingsModel for
 * collectors to subscribe to.
 */
package com.lorrovia.sdk.ubform.sdk.featurebilla;

import com.lorrovia.sdk.ubform.sdk.form.model.SettingsModel;

import kotlinx.coroutines.flow.Flow;

public interface SettingsStateProvider {

    /**
     * Provides the settings
     */
    Flow<SettingsModel> getSettings();
}
