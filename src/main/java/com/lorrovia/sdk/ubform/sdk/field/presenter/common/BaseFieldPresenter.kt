package com.lorrovia.sdk.ubform.sdk.field.presenter.common

import com.lorrovia.sdk.ubform.sdk.field.model.FieldModel
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import com.lorrovia.sdk.ubform.sdk.page.contract.PagePresenter

/**
 * Presents one field of type M that takes values of type V, passing them on to its page.
 */
abstract class BaseFieldPresenter<M : FieldModel, V>(override val fieldModel: M, val pagePresenter: PagePresenter) : FieldPresenter {
    override val theme: UbInternalTheme
        get() = UbInternalTheme(pagePresenter.theme.colors)

    abstract fun setValue(value: V)
}
