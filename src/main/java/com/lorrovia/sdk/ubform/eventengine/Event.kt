package com.lorrovia.sdk.ubform.eventengine

import com.lorrovia.sdk.ubform.sdk.form.model.FormModel

/**
 * A campaign that an app event triggered: the campaign id, the event name and the form to show.
 */
class Event(val id: String, val name: String, val formModel: FormModel)
