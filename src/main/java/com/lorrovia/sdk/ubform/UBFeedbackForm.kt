package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.sdk.form.FormClient

/**
 * The app's callbacks for a passive form loaded through Lorrovia.loadFeedbackForm.
 */
interface UBFeedbackForm {
    fun mainButtonTextUpdated(mainButtonText: String)

    fun formLoadSuccess(form: FormClient)

    fun formLoadFail()
}
