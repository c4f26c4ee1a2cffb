package com.lorrovia.sdk.ubform.sdk.form

import androidx.fragment.app.Fragment
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel

/**
 * A loaded passive form and the fragment that shows it.
 */
class FormClient(val formModel: FormModel, val fragment: Fragment?)
