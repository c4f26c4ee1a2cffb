package com.lorrovia.sdk.ubform.sdk.page.presenter

import com.lorrovia.sdk.ubform.sdk.field.model.common.Field
import com.lorrovia.sdk.ubform.sdk.field.model.common.OptionsField
import com.lorrovia.sdk.ubform.sdk.field.model.common.StringField
import com.lorrovia.sdk.ubform.sdk.field.model.ScaleField
import com.lorrovia.sdk.ubform.sdk.field.model.StarField
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.page.contract.PagePresenter
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel

/**
 * Presents one page: hands its fields to the view and writes the answers into the field models.
 */
abstract class BasePagePresenter(val pageModel: PageModel, theme: LorroviaTheme?) : PagePresenter {
    val theme: LorroviaTheme = theme ?: pageModel.themeConfig

    val fields: List<Field<*>>
        get() = pageModel.fields

    override fun setFieldValues(fieldId: String, values: List<String>) {
        val field = fields.firstOrNull { it.id == fieldId } ?: return
        val value = values.firstOrNull()
        when (field) {
            // The star value is the number of stars; a scale keeps the 0-based index of its choice.
            is StarField -> field.fieldValue = value?.toInt() ?: -1
            is ScaleField -> field.fieldValue = value?.let { it.toInt() - 1 } ?: -1
            is OptionsField -> field.fieldValue = field.options.indexOfFirst { it.value == value } + 1
            is StringField -> {
                field.fieldValue = value
                field.edited = true
            }
        }
    }

    fun isValid(): Boolean = fields.all { it.isValid }
}
