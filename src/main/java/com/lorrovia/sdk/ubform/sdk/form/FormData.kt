package com.lorrovia.sdk.ubform.sdk.form

import com.lorrovia.sdk.ubform.sdk.form.model.FormModel

/**
 * A form ready to show, and the campaign that brought it (null for a passive form).
 */
class FormData(val formModel: FormModel, val campaignId: String?)

/**
 * A loaded form as handed to FormListener.onFormLoaded.
 */
class Form(val formModel: FormModel)
