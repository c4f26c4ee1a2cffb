/*
 * Searches a form's pages for its screenshot field.
 */
package com.lorrovia.sdk.ubform.utils.ext

import com.lorrovia.sdk.ubform.sdk.field.model.ScreenshotField
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType
import com.lorrovia.sdk.ubform.sdk.page.model.Page

internal fun List<Page>.findScreenshotField(): ScreenshotField? {
    for (page in this) {
        for (field in page.fields) {
            // Pages and fields are scanned in order, so the first SCREENSHOT field wins, and it
            // must be a ScreenshotField or the cast throws.
            if (field.type === FieldType.SCREENSHOT) {
                return field as ScreenshotField
            }
        }
    }
    return null
}
