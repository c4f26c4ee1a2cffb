package com.lorrovia.sdk.ubform.sdk.page.contract

import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme

/**
 * Takes the answers of a page's fields.
 */
interface PagePresenter {
    /** The theme the page's fields are drawn with. */
    val theme: LorroviaTheme

    fun setFieldValues(fieldId: String, values: List<String>)
}
