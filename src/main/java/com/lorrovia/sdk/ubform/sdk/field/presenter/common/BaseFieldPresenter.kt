package com.lorrovia.sdk.ubform.sdk.field.presenter.common

import com.lorrovia.sdk.ubform.sdk.page.contract.PagePresenter

/**
 * Presents one field of type M that takes values of type V, passing them on to its page.
 */
abstract class BaseFieldPresenter<M, V>(val fieldModel: M, val pagePresenter: PagePresenter) {
    abstract fun setValue(value: V)
}
