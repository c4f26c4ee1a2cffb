package com.lorrovia.sdk.ubform.utils

import com.lorrovia.sdk.ubform.AppInfo
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import org.json.JSONObject

/**
 * Builds the bodies of campaign submissions from a form's answers.
 */
class PayloadGenerator {
    fun generateCampaignPostPayload(appInfo: AppInfo, formModel: FormModel, completed: Boolean): JSONObject? =
        JSONObject()
            .put("formId", formModel.formId)
            .put("completed", completed)
            .put("answers", formModel.answers())
            .put("app", appInfo.toJson())

    /** Null when the form holds no answers to patch. */
    fun generateCampaignPatchPayload(formModel: FormModel, completed: Boolean): JSONObject? {
        val answers = formModel.answers()
        if (answers.length() == 0 && !completed) return null
        return JSONObject().put("completed", completed).put("answers", answers)
    }
}
