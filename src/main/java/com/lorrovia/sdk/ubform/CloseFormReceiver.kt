/*
 * Broadcast receiver that dismisses the current form on the close-form action and, for every
 * broadcast it receives, reloads the app id from its provider.
 */
package com.lorrovia.sdk.ubform

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class CloseFormReceiver(private val lorrovia: LorroviaInternal) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action == "com.lorrovia.closeForm") {
            lorrovia.dismissForm(null)
        }
        lorrovia.appId = lorrovia.appIdProvider.appId()
    }
}
