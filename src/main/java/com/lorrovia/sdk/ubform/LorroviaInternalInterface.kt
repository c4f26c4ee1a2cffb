package com.lorrovia.sdk.ubform

import org.json.JSONObject

/**
 * Where the network layer hands a loaded (or failed) passive form.
 */
interface LorroviaInternalInterface {
    fun formLoadSuccess(formJson: JSONObject, formId: String, delegate: UBFeedbackForm?)

    fun formLoadFail(delegate: UBFeedbackForm?)
}
