package com.lorrovia.sdk.ubform.sdk.field.model

import com.lorrovia.sdk.ubform.sdk.field.model.common.Field
import com.lorrovia.sdk.ubform.sdk.field.model.common.OptionsField
import com.lorrovia.sdk.ubform.sdk.field.model.common.Option
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType

/**
 * A field as the presenters edit it: id, type, title, options, the scale's range and labels, and
 * the current value (for text fields, the text they show; for a screenshot, its Base64 PNG).
 */
class FieldModel(
    val id: String,
    val fieldType: FieldType,
    val title: String? = null,
    val options: List<Option> = emptyList(),
    var value: String? = null,
    val low: String = "",
    val high: String = "",
    val scale: Int = 5
) {
    companion object {
        /** The presenters' model of a parsed field. */
        fun from(field: Field<*>): FieldModel = FieldModel(
            field.id ?: "",
            field.type,
            field.title,
            (field as? OptionsField)?.options ?: emptyList(),
            when (field) {
                is HtmlTextField, is LabelField -> field.fieldValue as String?
                is ScreenshotField -> field.fieldValue?.base64
                else -> null
            },
            (field as? ScaleField)?.low ?: "",
            (field as? ScaleField)?.high ?: "",
            (field as? ScaleField)?.scale?.takeIf { it > 0 } ?: 5
        )
    }
}
