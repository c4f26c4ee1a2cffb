package com.lorrovia.sdk.ubform.sdk.page.model

import android.os.Parcelable
import com.lorrovia.sdk.ubform.sdk.field.model.common.Field
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import kotlinx.parcelize.Parcelize

/**
 * A page of a form: its fields in order.
 */
interface Page {
    val fields: List<Field<*>>
}

/**
 * A parsed page: name, type (see PageType), fields and the theme it is drawn with.
 */
@Parcelize
class PageModel(
    val name: String,
    val type: String,
    override val fields: List<Field<*>>,
    val themeConfig: LorroviaTheme
) : Page, Parcelable
