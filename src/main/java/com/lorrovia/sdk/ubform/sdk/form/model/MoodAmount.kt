package com.lorrovia.sdk.ubform.sdk.form.model

/**
 * How many moods a mood field offers.
 */
enum class MoodAmount(val count: Int) {
    THREE(3),
    FIVE(5)
}
