package com.lorrovia.sdk.ubform.sdk.form.model

import android.os.Parcelable
import com.lorrovia.sdk.ubform.sdk.form.FormType
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * A parsed form: its pages, type and theme, and the results gathered while it is shown.
 */
@Parcelize
class FormModel(
    val formId: String,
    val formType: FormType,
    val pages: List<PageModel>,
    val theme: LorroviaTheme,
    private var feedbackResults: String? = null
) : Parcelable {

    /** The answers given so far, field id to value. */
    fun answers(): JSONObject {
        val answers = JSONObject()
        pages.flatMap { it.fields }.forEach { field ->
            if (field.id != null && field.value != null) answers.put(field.id, field.value)
        }
        return answers
    }

    /** Keeps the banner's answers as this form's result; a cancelled banner is not completed. */
    fun generateFeedbackResultFromBanner(cancelled: Boolean) {
        feedbackResults = JSONObject()
            .put("formId", formId)
            .put("completed", !cancelled)
            .put("answers", answers())
            .toString()
    }

    fun getFeedbackResultsAndFlush(): String? {
        val results = feedbackResults
        feedbackResults = null
        return results
    }
}
