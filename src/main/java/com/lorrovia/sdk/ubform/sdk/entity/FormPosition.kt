/*
 * Holds a form's paging state; pageLimit reports -1 when unlimited, otherwise pageCount.
 */
package com.lorrovia.sdk.ubform.sdk.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class FormPosition(val pageIndex: Int, val pageCount: Int, val unlimited: Boolean) :
    Parcelable {

    val pageLimit: Int
        get() = if (unlimited) -1 else pageCount

}
