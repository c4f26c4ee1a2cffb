package com.lorrovia.sdk.ubform.sdk.form

import android.content.Intent
import com.lorrovia.sdk.ubform.sdk.entity.FormPosition

/**
 * The "com.lorrovia.closeForm" broadcast that closes a form, with its type and position.
 */
object FormCloseIntents {
    const val ACTION_CLOSE_FORM = "com.lorrovia.closeForm"

    @JvmStatic
    fun intent(formType: FormType, position: FormPosition?): Intent =
        Intent(ACTION_CLOSE_FORM).putExtra("formType", formType.name).putExtra("formPosition", position)
}
