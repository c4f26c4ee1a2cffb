package com.lorrovia.sdk.ubform.utils.ext

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorrovia.sdk.ubform.sdk.entity.FormPosition
import com.lorrovia.sdk.ubform.sdk.form.FormCloseIntents
import com.lorrovia.sdk.ubform.sdk.form.FormType

/**
 * Broadcasts the form type and position.
 * @param formType the form type to be broadcast.
 * @param position the position of feedback form.
 */
internal fun Context.broadcastFormEvent(formType: FormType, position: FormPosition?) {
    // Local broadcasts reach only receivers registered in this app's process.
    LocalBroadcastManager.getInstance(this).sendBroadcast(FormCloseIntents.intent(formType, position))
}

/**
 * Broadcasts the feedback entries.
 * @param entries the entries to be broadcast.
 */
internal fun Context.broadcastEntries(entries: String) {
    // Receivers must filter on this action and read the entries under this extra key.
    LocalBroadcastManager.getInstance(this).sendBroadcast(
        Intent("com.lorrovia.entries").apply { putExtra("feedbackEntries", entries) })
}
