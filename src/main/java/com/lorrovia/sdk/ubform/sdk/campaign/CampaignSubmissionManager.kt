package com.lorrovia.sdk.ubform.sdk.campaign

import com.lorrovia.sdk.ubform.AppInfo
import com.lorrovia.sdk.ubform.Logger
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.utils.PayloadGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class CampaignSubmissionManager(
    private val appInfo: AppInfo,
    private val service: CampaignService,
    private val payloadGenerator: PayloadGenerator,
    private val scope: CoroutineScope
) {
    /**
     * Set only from the id returned by a campaign post; patches sent earlier use the initial
     * value.
     */
    private var feedbackId = ""
    var campaignId = ""
    var isSubmitting = false

    /**
     * Edits a previous campaign submission
     *
     * @param [payload] JSonObject to be sent
     */
    private fun submitCampaignPatch(payload: JSONObject): Flow<Unit> {
        // Errors are logged and swallowed, so a failed patch ends quietly instead of failing the
        // launched coroutine.
        return service.patchCampaign(feedbackId, campaignId, payload).catch {
            Logger.logInfo(it.localizedMessage ?: "Failure submitting a campaign patch for feedbackId $feedbackId")
        }
    }

    /**
     * Patches an existing campaign submission to mark it as completed
     *
     * @param [formModel] the modelled form
     */
    fun submitCampaignPatchFinal(formModel: FormModel) {
        val payload = payloadGenerator.generateCampaignPatchPayload(formModel, true)
        // No request is sent when no patch payload could be generated.
        payload?.let { job ->
            scope.launch {
                submitCampaignPatch(job).collect()
            }
        }
    }

    /**
     * Patches an existing campaign submission with a new set of answers
     *
     * @param [formModel] the modelled form
     */
    fun submitCampaignPatchUpdate(formModel: FormModel) {
        val payload = payloadGenerator.generateCampaignPatchPayload(formModel, false)
        payload?.let { job ->
            scope.launch {
                submitCampaignPatch(job).collect()
            }
        }
    }

    /**
     * Performs a "post" request to submit a campaign. The returned feedback id is stored and,
     * when the campaign is being submitted, the final answers are patched onto it.
     *
     * @param [formModel] the modelled form
     */
    fun submitCampaignPost(formModel: FormModel) {
        // A null payload still sends a post, with an empty JSON body.
        val payload = payloadGenerator.generateCampaignPostPayload(appInfo, formModel, false) ?: JSONObject()
        scope.launch {
            // A failed post is only logged, so the flow emits no id and feedbackId keeps its
            // previous value.
            val postFlow = service.submitCampaign(campaignId, payload).catch {
                Logger.logInfo(it.localizedMessage)
            }
            postFlow.map { id ->
                feedbackId = id
                // isSubmitting is read when the id arrives, not when the post starts, so setting
                // it while the post is in flight still selects the final (completed) payload built
                // from this formModel.
                if (isSubmitting) {
                    payloadGenerator.generateCampaignPatchPayload(formModel, true)?.let {
                        submitCampaignPatch(it)
                    }
                } else {
                    flowOf(Unit)
                }
            }.collect { it?.collect() }
        }
    }
}
