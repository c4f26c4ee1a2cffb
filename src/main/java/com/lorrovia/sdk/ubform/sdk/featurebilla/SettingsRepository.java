package com.lorrovia.sdk.ubform.sdk.featurebilla;

import com.lorrovia.sdk.ubform.sdk.form.model.VariableName;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

public interface SettingsRepository {

    /**
     * Retrieves the value of a setting variable
     *
     * @param variableName the name of the setting variable
     * @param defaultValue the default value of the setting variable if there is no available value for it
     * @param properties the key/value string properties
     *
     * @return the value of the setting variable
     */
    <T> Object getSettingVariable(VariableName variableName, T defaultValue, Map<String, String> properties, Continuation<? super T> continuation);

    final class DefaultImpls {

        /**
         * Default-argument bridge: when bit 4 of i is set, properties were omitted and become a
         * single platform=android entry.
         */
        public static /* synthetic */ Object getSettingVariable$default(SettingsRepository settingsRepository, VariableName variableName, Object obj, Map map, Continuation continuation, int i, Object obj2) {
            // A non-null obj2 signals a super call with defaults, which this target rejects.
            if (obj2 != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSettingVariable");
            }
            if ((i & 4) != 0) {
                map = MapsKt.mapOf(TuplesKt.to("platform", "android"));
            }
            return settingsRepository.getSettingVariable(variableName, obj, map, continuation);
        }
    }
}
