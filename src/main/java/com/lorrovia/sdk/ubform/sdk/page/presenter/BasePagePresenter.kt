/*
 * Sits between a page model and its field presenters. fieldPresenters builds one presenter per
 * typed field and hands each this object, whose PagePresenter side offers the theme and
 * setFieldValues. setFieldValues turns string answers back into the stored value of each field
 * model, and isValid checks those values. The field list is read live from the page model.
 */
package com.lorrovia.sdk.ubform.sdk.page.presenter

import com.lorrovia.sdk.ubform.sdk.field.model.common.Field
import com.lorrovia.sdk.ubform.sdk.field.model.common.OptionsField
import com.lorrovia.sdk.ubform.sdk.field.model.common.StringField
import com.lorrovia.sdk.ubform.sdk.field.model.ScaleField
import com.lorrovia.sdk.ubform.sdk.field.model.StarField
import com.lorrovia.sdk.ubform.sdk.field.model.FieldModel
import com.lorrovia.sdk.ubform.sdk.field.presenter.CheckboxPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.EmailPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.HeaderPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.MoodPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.ParagraphPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.PickerPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.RadioPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.RatingPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.StarPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.TextBoxPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.ScreenshotPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.page.contract.PagePresenter
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel

/**
 * Presents one page: hands its fields to the view and writes the answers into the field models.
 */
abstract class BasePagePresenter(val pageModel: PageModel, theme: LorroviaTheme?) : PagePresenter {
    /**
     * A theme passed in wins over the page's own themeConfig; null falls back to it.
     */
    override val theme: LorroviaTheme = theme ?: pageModel.themeConfig

    val fields: List<Field<*>>
        get() = pageModel.fields

    override fun setFieldValues(fieldId: String, values: List<String>) {
        // An id matching no field is ignored; with duplicate ids only the first field is updated.
        val field = fields.firstOrNull { it.id == fieldId } ?: return
        // Only the first value is used; an empty list gives null, which each branch below turns
        // into its empty value.
        val value = values.firstOrNull()
        // Branches are tried in order, so a field of more than one of these types takes the first
        // match, and other fields stay unchanged. toInt throws NumberFormatException on a
        // non-numeric value. For a scale, "3" is stored as 2. With options a, b, c, "b" is stored
        // as 2 (index 1 plus one), and a value matching no option stores 0.
        when (field) {
            // The star value is the number of stars; a scale keeps the 0-based index of its choice.
            is StarField -> field.fieldValue = value?.toInt() ?: -1
            is ScaleField -> field.fieldValue = value?.let { it.toInt() - 1 } ?: -1
            is OptionsField -> field.fieldValue = field.options.indexOfFirst { it.value == value } + 1
            is StringField -> {
                field.fieldValue = value
                // The text is marked as touched even when the new value is null.
                field.edited = true
            }
        }
    }

    /** Only the required fields must hold a valid answer. */
    fun isValid(): Boolean = fields.all { !it.isRequired || it.isValid }

    /** A presenter for each field of a known type, in page order. */
    fun fieldPresenters(): List<FieldPresenter> = fields.filter { it.type != null }.map { field ->
        val model = FieldModel.from(field)
        // Each FieldType value has a branch, and pairs such as RATING and NPS share one presenter.
        when (model.fieldType) {
            FieldType.CHECKBOX -> CheckboxPresenter(model, this)
            FieldType.CHOICE -> PickerPresenter(model, this)
            FieldType.EMAIL -> EmailPresenter(model, this)
            FieldType.MOOD -> MoodPresenter(model, this)
            FieldType.PARAGRAPH, FieldType.PARAGRAPH_WITH_TITLE -> ParagraphPresenter(model, this)
            FieldType.RADIO -> RadioPresenter(model, this)
            FieldType.RATING, FieldType.NPS -> RatingPresenter(model, this)
            FieldType.STAR -> StarPresenter(model, this)
            FieldType.TEXT, FieldType.TEXT_AREA -> TextBoxPresenter(model, this)
            FieldType.HEADER -> HeaderPresenter(model, this)
            FieldType.SCREENSHOT -> ScreenshotPresenter(model, this)
        }
    }
}
