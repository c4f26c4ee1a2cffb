package com.lorrovia.sdk.ubform.utils

/**
 * Image helpers of the field views.
 */
object ImageUtils {
    /** Where a field's image sits relative to its text. */
    enum class Placement {
        TOP,
        BOTTOM
    }
}
