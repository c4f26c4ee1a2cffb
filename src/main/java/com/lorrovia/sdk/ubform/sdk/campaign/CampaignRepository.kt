/*
 * Keeps the app's campaigns in the database and turns app events into campaigns to show. All three
 * providers must be set before any other call, because the service, the app id and every database
 * access read them on each use. fetchCampaigns syncs the server list into the database. sendEvent
 * reads the stored rules and forms to pick a campaign. triggerCampaign records which session
 * showed a campaign, and sendEvent checks that record. submitCampaign hands the answers to a
 * CampaignSubmissionManager and marks the row submitted.
 */
package com.lorrovia.sdk.ubform.sdk.campaign

import android.database.sqlite.SQLiteDatabase
import com.lorrovia.sdk.ubform.AppIdProvider
import com.lorrovia.sdk.ubform.AppInfo
import com.lorrovia.sdk.ubform.LorroviaService
import com.lorrovia.sdk.ubform.db.CampaignDataSource
import com.lorrovia.sdk.ubform.eventengine.Event
import com.lorrovia.sdk.ubform.eventengine.EventCampaign
import com.lorrovia.sdk.ubform.net.parser.FormModelParser
import com.lorrovia.sdk.ubform.net.parser.TargetingOptionsParser
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import com.lorrovia.sdk.ubform.utils.PayloadGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's campaigns: fetched from the server into the database, matched against app events,
 * and their answers submitted.
 */
class CampaignRepository(private val appInfo: AppInfo, private val scope: CoroutineScope) {
    private lateinit var appIdProvider: AppIdProvider
    /**
     * This provider must return a LorroviaService, or the cast in the service getter throws
     * ClassCastException.
     */
    private lateinit var serviceProvider: () -> Any
    private lateinit var dataProvider: () -> SQLiteDatabase

    /** Campaign id to the session in which it was last triggered: one showing per session. */
    private val triggered = ConcurrentHashMap<String, String>()
    /**
     * This is the session of the latest triggerCampaign call. While it is null, sendEvent skips
     * the per-session check.
     */
    private var currentSession: String? = null

    fun setAppIdProvider(provider: AppIdProvider) {
        appIdProvider = provider
    }

    fun setServiceProvider(provider: () -> Any) {
        serviceProvider = provider
    }

    fun setDataProvider(provider: () -> SQLiteDatabase) {
        dataProvider = provider
    }

    private val service: CampaignService
        get() = (serviceProvider() as LorroviaService).campaignService

    private val appId: String
        get() = appIdProvider.appId() ?: ""

    /** Stores the served campaigns and drops the ones the server no longer offers. */
    fun fetchCampaigns(): Flow<List<EventCampaign>> = service.fetchCampaigns().map { array ->
        val db = dataProvider()
        val served = ArrayList<String>()
        for (i in 0 until array.length()) {
            val c = array.getJSONObject(i)
            val id = c.getString("id")
            served.add(id)
            val form = c.getJSONObject("form").toString()
            // A campaign without targeting gets the rule {}, which has no events and so never
            // matches in sendEvent.
            val rule = c.optJSONObject("targeting")?.toString() ?: "{}"
            val inserted = CampaignDataSource.insertCampaign(db, appId, id, c.optString("status", "active"), c.getString("formId"),
                form, c.optString("targetingId", id), c.optString("createdAt", ""), rule.toByteArray())
            // When insertCampaign returns -1, the existing row's status, form and rule are updated
            // instead. Its other stored columns, such as timesShown, keep their values.
            if (inserted == -1L) {
                CampaignDataSource.updateCampaignStatus(db, id, c.optString("status", "active"))
                CampaignDataSource.updateCampaignForm(db, id, form)
                CampaignDataSource.updateCampaignRule(db, id, rule.toByteArray())
            }
        }
        // Stored campaigns absent from this response are deleted. For example, with A and B stored
        // and B and C served, A is deleted, B is updated, C is inserted, and the flow emits B and
        // C. An empty response deletes them all.
        CampaignDataSource.deleteCampaigns(db, storedCampaigns().map { it.campaignId }.filter { it !in served })
        // The list is read again after the deletions, so only campaigns the server still offers
        // are returned.
        storedCampaigns()
    }

    private fun storedCampaigns(): List<EventCampaign> {
        val list = ArrayList<EventCampaign>()
        CampaignDataSource.getCampaignDataWithAppId(dataProvider(), appId).use { c ->
            while (c.moveToNext()) {
                list.add(EventCampaign(c.getString(0), c.getString(3), c.getString(1), c.getInt(2), c.getString(4), c.getString(5)))
            }
        }
        return list
    }

    /**
     * Emits the first active campaign that this event targets and that is still due: within its
     * showing limit (ignored in debug) and not yet triggered in this session.
     */
    fun sendEvent(event: String, debug: Boolean, metadata: ConcurrentHashMap<String, String>, theme: UbInternalTheme?): Flow<Event> = flow {
        // The metadata is copied into appInfo before matching, so it is stored even when no
        // campaign is due.
        appInfo.metadata = HashMap(metadata)
        val db = dataProvider()
        // Only the first match in stored order is emitted, and the flow completes empty when
        // nothing matches. For example, with maxViews 3, a campaign shown 3 times is skipped
        // unless debug is on. With maxViews 0 it is never skipped for its count.
        val due = storedCampaigns().firstOrNull { campaign ->
            val targeting = TargetingOptionsParser.parse(JSONObject(CampaignDataSource.getRule(db, campaign.campaignId)))
            campaign.status == "active" && event in targeting.events &&
                (debug || targeting.maxViews == 0 || campaign.timesShown < targeting.maxViews) &&
                (currentSession == null || triggered[campaign.campaignId] != currentSession)
        }
        if (due != null) {
            var form = FormModelParser.parse(JSONObject(CampaignDataSource.getForm(db, due.campaignId)))
            // When the app passes a theme, every page and the form are rebuilt with it in place of
            // the theme parsed from the form JSON.
            if (theme != null) {
                val t = theme.toLorroviaTheme()
                form = FormModel(form.formId, form.formType, form.pages.map { PageModel(it.name, it.type, it.fields, t) }, t)
            }
            emit(Event(due.campaignId, event, form))
        }
    }

    fun triggerCampaign(eventName: String, campaignId: String, sessionId: String) {
        // Only one current session is kept. Setting a new id makes every earlier entry differ from
        // it, so every campaign can trigger once more in the new session.
        currentSession = sessionId
        triggered[campaignId] = sessionId
    }

    /** Submits a shown campaign's answers: a post, then the final patch marking it completed. */
    fun submitCampaign(campaignId: String, formModel: FormModel) {
        CampaignSubmissionManager(appInfo, service, PayloadGenerator(), scope).apply {
            this.campaignId = campaignId
            isSubmitting = true
            submitCampaignPost(formModel)
        }
        // The row is set to submitted without waiting on any result here. Because sendEvent only
        // matches "active", the campaign is not offered again until a fetch writes back the
        // server's status.
        CampaignDataSource.updateCampaignStatus(dataProvider(), campaignId, "submitted")
    }

    /** Deletes the stored campaigns; returns how many were removed. */
    fun reset(): Int = CampaignDataSource.deleteCampaigns(dataProvider(), storedCampaigns().map { it.campaignId })
}
