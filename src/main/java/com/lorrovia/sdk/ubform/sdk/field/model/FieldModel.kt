package com.lorrovia.sdk.ubform.sdk.field.model

import com.lorrovia.sdk.ubform.sdk.field.model.common.Option
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType

/**
 * A field as the presenters edit it: id, type, options and the current value.
 */
class FieldModel(
    val id: String,
    val fieldType: FieldType,
    val options: List<Option> = emptyList(),
    var value: String? = null
)
