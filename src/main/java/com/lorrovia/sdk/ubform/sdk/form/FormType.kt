package com.lorrovia.sdk.ubform.sdk.form

/**
 * A form the app opens itself (passive) or one a campaign shows.
 */
enum class FormType {
    PASSIVE_FEEDBACK,
    CAMPAIGN
}
