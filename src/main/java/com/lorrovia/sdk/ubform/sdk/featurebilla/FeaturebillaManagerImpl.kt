/*
 * Resolves setting variables for one user and caches each resolved value in a map keyed by
 * variable. On a cache miss, getSettingVariable collects fetchSettings to completion, and that
 * pass writes every setting in the model into the map. A setting whose rules fail is stored as
 * null. A rule either compares a caller attribute exactly or, under the percentage name, places
 * the user in a fixed bucket computed from the variable and the user id.
 */
package com.lorrovia.sdk.ubform.sdk.featurebilla

import com.lorrovia.sdk.ubform.Logger
import com.lorrovia.sdk.ubform.sdk.form.model.Setting
import com.lorrovia.sdk.ubform.sdk.form.model.SettingsModel
import com.lorrovia.sdk.ubform.sdk.form.model.VariableName
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

class FeaturebillaManagerImpl(
    private val store: SettingsStateProvider,
    private val userId: String
) : SettingsRepository {

    private val settingValues = mutableMapOf<VariableName, String?>()

    private val percentageKey = "percentage"
    private val bucketCount = 100.0


    /**
     * Returns the cached value of the variable, fetching the settings first
     * when it isn't cached yet, and falls back to the default value otherwise.
     * Numeric values are returned as Int, all others as String.
     */
    override suspend fun <T : Any?> getSettingVariable(
        variableName: VariableName,
        defaultValue: T,
        attributes: Map<String, String>
    ): T {

        var savedSetting = settingValues[variableName]

        // A null entry means either never fetched or last seen with failing rules, so each such
        // call fetches again.
        if (savedSetting == null) {
            fetchSettings(attributes).collect {}
            savedSetting = settingValues[variableName] ?: return defaultValue
        }

        return try {
            // A non-numeric value such as "on" goes to the String branch. The cast to T is
            // unchecked, so a mismatched T fails only where the caller uses the result.
            savedSetting.toInt() as T
        } catch (ex: NumberFormatException) {
            savedSetting as T
        }
    }

    /**
     * Every rule must pass, so an empty rule list matches.
     */
    private fun matchesRules(setting: Setting, attributes: Map<String, String>): Boolean {
        setting.rules.forEach { rule ->
            if (rule.name == percentageKey) {
                if (!isInRollout(setting.variable.toString(), rule.value.toDouble())) {
                    return false
                }
            } else if (rule.value != attributes[rule.name]) {
                return false
            }
        }

        return true
    }

    private fun fetchSettings(attributes: Map<String, String>): Flow<SettingsModel> {
        return store
            .getSettings()
            .onEach {
                it.settings.forEach { setting ->

                    val value = if (matchesRules(setting, attributes)) setting.value else null

                    settingValues[setting.variable] = value
                }
            }.catch { Logger.logError("Error getting FeatureModel. Caused by: ${it.message}") }
    }

    private fun isInRollout(key: String, percentage: Double): Boolean {

        if (percentage == 0.0) {
            return false
        }
        if (percentage == 100.0) {
            return true
        }

        // Deterministic bucket derived from the variable and the user id
        val value = Math.abs((key + userId).hashCode()) % bucketCount

        // The bucket runs from 0 to 99, so percentage 30 admits buckets 0 through 29, about 30% of
        // users.
        return value + 1 <= percentage
    }
}
