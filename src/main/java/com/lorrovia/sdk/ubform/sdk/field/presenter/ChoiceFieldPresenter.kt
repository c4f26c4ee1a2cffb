/*
 * Handles a single-choice field: the chosen value is stored on the model and sent to the page
 * presenter, and the model's options are exposed for finding the selected position.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter

import com.lorrovia.sdk.ubform.sdk.field.model.FieldModel
import com.lorrovia.sdk.ubform.sdk.field.model.common.Option
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.BaseFieldPresenter
import com.lorrovia.sdk.ubform.sdk.page.contract.PagePresenter

open class ChoiceFieldPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) : BaseFieldPresenter<FieldModel, String>(fieldModel, pagePresenter) {

    /**
     * The model is updated first, so getSelectedIndex reflects the new value, and the page
     * receives it wrapped in a one-element list.
     */
    override fun setValue(value: String) {
        fieldModel.value = value
        pagePresenter.setFieldValues(fieldModel.id, listOf(value))
    }

    val options: List<Option>
        get() = fieldModel.options

    // Index of the option matching the current value, or -1 if none matches
    fun getSelectedIndex(): Int = options.indexOfFirst { it.value == fieldModel.value }
}
