/*
 * Loads a passive form by id through NetworkManager, which reports back to formLoadSuccess or
 * formLoadFail on this object. On success the JSON is parsed, its first page is wrapped in a top
 * banner, and the result goes to the delegate. initialize must run first, because it sets the
 * server base URL and the context that the banner's tick uses to submit answers.
 */
package com.lorrovia.sdk.ubform

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lorrovia.sdk.ubform.net.NetworkManager
import com.lorrovia.sdk.ubform.net.PayloadPassiveForm
import com.lorrovia.sdk.ubform.net.RequestBuilder
import com.lorrovia.sdk.ubform.net.parser.FormModelParser
import com.lorrovia.sdk.ubform.sdk.banner.BannerTopFragment
import com.lorrovia.sdk.ubform.sdk.form.FormClient
import com.lorrovia.sdk.ubform.sdk.form.FormType
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.utils.ext.broadcastFormEvent
import com.lorrovia.sdk.ubform.utils.ext.findScreenshotField
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * The passive-form API: load a form by id (Volley, cached for when the server is down), show it,
 * and submit its answers.
 */
object Lorrovia : LorroviaInternalInterface {
    private val networkManager = NetworkManager()
    private var appContext: Context? = null
    private var appKey: String = ""
    private var fragmentManager: FragmentManager? = null

    @JvmStatic
    fun initialize(context: Context, appKey: String) {
        appContext = context.applicationContext
        this.appKey = appKey
        RequestBuilder.baseUrl = LorroviaSettings.serverUrl(context)
    }

    @JvmStatic
    fun updateFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    @JvmStatic
    fun loadFeedbackForm(context: Context, formId: String, delegate: UBFeedbackForm?) {
        networkManager.getFormFromBackend(formId, context, delegate, this)
    }

    override fun formLoadSuccess(formJson: JSONObject, formId: String, delegate: UBFeedbackForm?) {
        // Only a JSONException becomes a failure for the delegate; any other exception from the
        // parser escapes.
        val form = try {
            FormModelParser.parse(formJson)
        } catch (e: JSONException) {
            formLoadFail(delegate)
            return
        }
        // A form with no pages still counts as loaded, and the FormClient then gets a null
        // fragment.
        val page = form.pages.firstOrNull()
        val fragment = page?.let { BannerTopFragment.getInstance(it, form, form.theme) }
        fragment?.setContinueAction {
            // Before initialize, appContext is null, so the tick neither submits nor broadcasts.
            appContext?.let { context ->
                submitPassiveForm(context, form)
                context.broadcastFormEvent(FormType.PASSIVE_FEEDBACK, null)
            }
        }
        delegate?.formLoadSuccess(FormClient(form, fragment))
    }

    override fun formLoadFail(delegate: UBFeedbackForm?) {
        delegate?.formLoadFail()
    }

    /** Posts a passive form's answers to the server. */
    @JvmStatic
    fun submitPassiveForm(context: Context, form: FormModel) {
        // An appId in lorrovia.properties takes precedence over the key passed to initialize.
        val appId = LorroviaSettings.read(context, "appId") ?: appKey
        val answers = form.answers().put("formId", form.formId)
        val screenshot = form.pages.findScreenshotField()?.fieldValue?.base64
        // Each submission gets a new random payload id, and passing null as the callback means the
        // outcome is not reported.
        networkManager.submitPassiveForm(PayloadPassiveForm(UUID.randomUUID().toString(), appId, answers, screenshot), context, null)
    }
}
