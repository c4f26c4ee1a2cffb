package com.lorrovia.sdk.ubform.sdk.page.contract

/**
 * Takes the answers of a page's fields.
 */
interface PagePresenter {
    fun setFieldValues(fieldId: String, values: List<String>)
}
