/*
 * Field contract for views styled from theme images and a MoodAmount, which also set accessibility
 * labels for a given int size.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

import com.lorrovia.sdk.ubform.sdk.field.contract.common.BaseFieldContract;
import com.lorrovia.sdk.ubform.sdk.form.model.MoodAmount;
import com.lorrovia.sdk.ubform.sdk.form.model.ThemeImages;

public interface ThemedFieldContract extends BaseFieldContract {

    void applyTheme(ThemeImages themeImages, MoodAmount moodAmount);

    void setAccessibilityLabels(int size);
}
