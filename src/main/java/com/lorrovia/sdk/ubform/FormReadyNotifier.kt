/*
 * Passes the form data to the optional listener's onFormReady callback.
 */
package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.sdk.form.FormData

class FormReadyNotifier(private val formListener: FormListener?, private val formData: FormData) {
    fun notifyFormReady() = formListener?.onFormReady(formData)
}
