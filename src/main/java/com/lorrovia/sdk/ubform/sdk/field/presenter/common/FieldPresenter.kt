package com.lorrovia.sdk.ubform.sdk.field.presenter.common

import com.lorrovia.sdk.ubform.sdk.field.model.FieldModel
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme

/**
 * What a field view needs from its presenter: the field and the theme.
 */
interface FieldPresenter {
    val fieldModel: FieldModel

    val theme: UbInternalTheme
}
