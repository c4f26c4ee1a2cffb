package com.lorrovia.sdk.ubform.sdk.form

import android.content.Intent

/**
 * The close-form broadcast carrying the form's feedback results.
 */
object IntentCloserFactory {
    @JvmStatic
    fun createIntent(formType: FormType, feedbackResults: String?): Intent =
        Intent(FormCloseIntents.ACTION_CLOSE_FORM)
            .putExtra("formType", formType.name)
            .putExtra("feedbackEntries", feedbackResults)
}
