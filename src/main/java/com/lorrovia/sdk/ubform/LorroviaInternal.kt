package com.lorrovia.sdk.ubform

import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.util.Base64
import android.database.sqlite.SQLiteDatabase
import androidx.fragment.app.FragmentManager
import com.lorrovia.sdk.ubform.db.DatabaseHelper
import com.lorrovia.sdk.ubform.db.telemetry.SqlTelemetryStore
import com.lorrovia.sdk.ubform.db.telemetry.TelemetryStore
import com.lorrovia.sdk.ubform.di.Component
import com.lorrovia.sdk.ubform.di.DependencyRegistry
import com.lorrovia.sdk.ubform.di.Factory
import com.lorrovia.sdk.ubform.di.Injectable
import com.lorrovia.sdk.ubform.eventengine.Event
import com.lorrovia.sdk.ubform.net.ApiService
import com.lorrovia.sdk.ubform.net.LorroviaApiService
import com.lorrovia.sdk.ubform.net.RequestBuilder
import com.lorrovia.sdk.ubform.net.http.HttpSender
import com.lorrovia.sdk.ubform.net.http.UrlConnectionSender
import com.lorrovia.sdk.ubform.sdk.banner.BannerBottomFragment
import com.lorrovia.sdk.ubform.sdk.banner.BannerTopFragment
import com.lorrovia.sdk.ubform.sdk.banner.BaseBannerFragment
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignRepository
import com.lorrovia.sdk.ubform.sdk.featurebilla.FeaturebillaManagerImpl
import com.lorrovia.sdk.ubform.sdk.featurebilla.SettingsRepository
import com.lorrovia.sdk.ubform.sdk.featurebilla.SettingsRepository2
import com.lorrovia.sdk.ubform.sdk.featurebilla.SettingsService
import com.lorrovia.sdk.ubform.sdk.form.FormCloseIntents
import com.lorrovia.sdk.ubform.sdk.form.FormData
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme
import com.lorrovia.sdk.ubform.sdk.passiveForm.PassiveFormData
import com.lorrovia.sdk.ubform.sdk.passiveForm.PassiveFormRepository
import com.lorrovia.sdk.ubform.sdk.telemetry.TelemetryRepository
import com.lorrovia.sdk.ubform.telemetry.TelemetryClient
import com.lorrovia.sdk.ubform.telemetry.TelemetryRecorder
import com.lorrovia.sdk.ubform.utils.ext.broadcastEntries
import com.lorrovia.sdk.ubform.utils.ext.findScreenshotField
import com.lorrovia.sdk.ubform.sdk.Screenshot
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import kotlinx.coroutines.flow.filterNotNull
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentMap
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's core: its dependencies, session, telemetry, campaigns and the form on screen.
 */
class LorroviaInternal : LorroviaForm {
    var appId: String? = null
    private var initialisedAppId: String? = null
    private lateinit var context: Context

    val appIdProvider = AppIdProvider { initialisedAppId }
    val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val telemetryDbProvider = CallbackDispatcherProvider()
    lateinit var campaignProvider: CampaignRepository
    lateinit var passiveFormDataProvider: PassiveFormData
    internal val serviceProvider = ServiceProvider(this)
    val dataProvider: () -> SQLiteDatabase = { DatabaseHelper.getInstance(context).writableDatabase }
    val closeFormReceiver = CloseFormReceiver(this)
    val closeFormFilter = IntentFilter(FormCloseIntents.ACTION_CLOSE_FORM)

    private var component = Component(DependencyRegistry())
    private val sessions = SessionStore()
    private val metadata = ConcurrentHashMap<String, Any>()
    private var theme: UbInternalTheme? = null
    private var debug = false

    /** The banner on screen, if any, and the manager that shows it. */
    private var shownForm: BaseBannerFragment? = null
    private var shownFormManager: FragmentManager? = null
    private var shownFormModel: FormModel? = null

    override fun getComponent(): Component = component

    fun coroutineScope(): CoroutineScope = coroutineScope

    /** Null when the SDK was initialised without a valid app id. */
    val campaignRepository: CampaignRepository?
        get() = CampaignProvider(this).invoke() as CampaignRepository?

    fun campaignRepository(): CampaignRepository? = campaignRepository

    fun telemetryRepository(): TelemetryRepository = TelemetryServiceProvider(this).invoke() as TelemetryRepository

    fun sessionStore(): SessionStore = sessions

    fun getSessionId(): String = sessions.currentSession()

    fun updateSession(session: String) = sessions.update(session)

    fun isDebug(): Boolean = debug

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun getMetadata(): Map<String, Any> = metadata

    override fun setMetadata(values: ConcurrentMap<String, Any>) {
        metadata.clear()
        metadata.putAll(values)
    }

    override fun getTheme(): UbInternalTheme? = theme

    override fun setTheme(theme: UbInternalTheme?) {
        this.theme = theme
    }

    fun isFormOpen(): Boolean = shownForm != null

    /** Registers the factories of the SDK's parts for this app id. */
    @Suppress("UNCHECKED_CAST")
    fun initDependencies(context: Context, appId: String?, httpSender: HttpSender?) {
        this.context = context.applicationContext
        initialisedAppId = appId
        val baseUrl = LorroviaSettings.serverUrl(context)
        RequestBuilder.baseUrl = baseUrl
        val registry = DependencyRegistry()
        fun <T> register(type: Class<T>, factory: Factory<T>) {
            registry.factories[type] = factory
        }
        val app = this.context
        register(HttpSender::class.java) { httpSender ?: UrlConnectionSender() }
        register(ApiService::class.java) { LorroviaApiService(baseUrl, appId ?: "") }
        register(LorroviaService::class.java) { LorroviaService(it.resolve(HttpSender::class.java)!!, it.resolve(ApiService::class.java) as LorroviaApiService) }
        register(Moshi::class.java) { Moshi.Builder().build() }
        register(CoroutineDispatcher::class.java) { Dispatchers.IO }
        register(ConfigCache::class.java) { ConfigCache(app) }
        register(TelemetryStore::class.java) { SqlTelemetryStore(dataProvider()) }
        register(TelemetryRepository::class.java) { TelemetryRepository(it.resolve(HttpSender::class.java)!!, it.resolve(ApiService::class.java)!!) }
        register(TelemetryClient::class.java) { TelemetryClient(it.resolve(TelemetryStore::class.java)!!) }
        register(PassiveFormRepository::class.java) { PassiveFormRepository(app, it.resolve(HttpSender::class.java)!!, it.resolve(ApiService::class.java)!!) }
        register(PassiveFormData::class.java) { PassiveFormData(it.resolve(PassiveFormRepository::class.java)!!) }
        register(SettingsRepository::class.java) {
            FeaturebillaManagerImpl(SettingsRepository2(SettingsService(it.resolve(HttpSender::class.java)!!,
                it.resolve(ApiService::class.java)!!, it.resolve(Moshi::class.java)!!)), getSessionId())
        }
        val campaigns = CampaignRepository(AppInfo.from(app, appId ?: ""), coroutineScope)
        campaignProvider = campaigns
        // Campaigns exist only for a valid app id, so CampaignProvider resolves null otherwise.
        val valid = appId != null && runCatching { UUID.fromString(appId) }.isSuccess
        if (valid) register(CampaignRepository::class.java) { campaigns }
        component = Component(registry)
        passiveFormDataProvider = PassiveFormDataProvider(this).invoke() as PassiveFormData
    }

    private fun recorder(name: String) =
        TelemetryRecorder(name, { runCatching { TelemetryDbProvider(this).invoke() as TelemetryStore }.getOrNull() }, coroutineScope)

    /**
     * Starts the SDK: dependencies, the close-form receiver, the campaign fetch (telemetry records
     * each step), then sends the stored telemetry to the server.
     */
    override fun initialize(context: Context, appId: String?, httpSender: HttpSender?, listener: DismissListener?) {
        TelemetryInitializer(appId, httpSender, listener, this, context).recordAndInitialize(recorder("initialize"))
        coroutineScope.launch {
            try {
                (TelemetryClientProvider(this@LorroviaInternal).invoke() as TelemetryClient)
                    .flush(TelemetryDataCollector(coroutineScope, this@LorroviaInternal, appId ?: ""))
            } catch (e: Exception) {
                Logger.logError("Telemetry not sent: ${e.message}")
            }
        }
    }

    override fun setFormIds(formIds: List<String>) = passiveFormDataProvider.setFormIds(formIds)

    /** Starts the SDK with the app id of lorrovia.properties. */
    override fun start(context: Context, listener: DismissListener?) =
        initialize(context, LorroviaSettings.read(context, "appId"), null, listener)

    /** Ready once initialised with a valid app id, so that campaigns can be fetched and shown. */
    override fun isReady(context: Context): Boolean = appId != null && campaignRepository != null

    /** The form on screen, if any. */
    override fun getFormModel(): FormModel? = shownFormModel

    override fun setFormModel(formModel: FormModel?) {
        shownFormModel = formModel
    }

    override fun getEvents(context: Context, name: String): Flow<Event> = sendEvent(name).filterNotNull()

    /** Records the trigger of the event's campaign, which shows once per session. */
    override fun processEvent(event: Event) {
        CampaignTriggeredAction(event, this).invoke(recorder("campaignTriggered"))
    }

    override fun dismiss(host: FragmentManager) {
        if (shownFormManager == host) dismissForm(null)
    }

    /** The campaign (if any) that this app event makes due. */
    fun sendEvent(event: String): Flow<Event?> = SendEventAction(event, this).invoke(recorder("sendEvent"))

    /** Sends an app event; a campaign it makes due goes to the callback on the main thread. */
    fun sendEvent(event: String, callback: CampaignCallback) {
        coroutineScope.launch {
            sendEvent(event)
                .catch { Logger.logError("sendEvent $event failed: ${it.message}") }
                .collect { due ->
                    if (due != null) withContext(telemetryDbProvider.callbackDispatcher()) { callback.onCampaignDue(due) }
                }
        }
    }

    fun resetCampaignData(listener: DismissListener?) = ResetCampaignDataAction(listener, this).invoke(recorder("resetCampaignData"))

    /**
     * Loads a passive form (from the cache when the server cannot be reached) and hands it to the
     * listener on the main thread.
     */
    fun loadForm(formId: String, listener: FormListener?) = loadForm(formId, null, null, listener)

    /**
     * Loads a passive form (from the cache when the server cannot be reached) and hands it to the
     * listener on the main thread; the screenshot goes into its screenshot field, and the theme,
     * if given, replaces the form's.
     */
    override fun loadForm(formId: String, screenshot: Bitmap?, theme: LorroviaTheme?, listener: FormListener?) {
        val recorder = recorder("loadForm")
        coroutineScope.launch {
            (PassiveFormServiceProvider(this@LorroviaInternal).invoke() as PassiveFormRepository).getForm(formId)
                .catch { FormLoadErrorHandler(recorder, this@LorroviaInternal, listener).handle(it) }
                .collect { loaded ->
                    var form = loaded
                    if (theme != null) {
                        form = FormModel(form.formId, form.formType, form.pages.map { PageModel(it.name, it.type, it.fields, theme) }, theme)
                    }
                    if (screenshot != null) {
                        val png = ByteArrayOutputStream()
                        screenshot.compress(Bitmap.CompressFormat.PNG, 100, png)
                        form.pages.findScreenshotField()?.fieldValue = Screenshot(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP))
                    }
                    recorder.stop()
                    withContext(telemetryDbProvider.callbackDispatcher()) {
                        FormReadyNotifier(listener, FormData(form, null)).notifyFormReady()
                    }
                }
        }
    }

    /**
     * Shows the triggered campaign's banner at the bottom of the container; its tick submits the
     * answers. The trigger is recorded so the campaign shows once per session.
     */
    fun showCampaign(event: Event, fragmentManager: FragmentManager, containerId: Int) {
        processEvent(event)
        setFormModel(event.formModel)
        val banner = BannerBottomFragment.getInstance(event.formModel)
        banner.setContinueAction {
            campaignRepository()?.submitCampaign(event.id, event.formModel)
            formClosed()
        }
        showForm(banner, fragmentManager, containerId, event.id)
    }

    /**
     * Shows a passive form's first page as a banner at the top of the container; its tick submits
     * the answers.
     */
    fun showForm(formData: FormData, fragmentManager: FragmentManager, containerId: Int) {
        val form = formData.formModel
        val page = form.pages.firstOrNull() ?: return
        setFormModel(form)
        val banner = BannerTopFragment.getInstance(page, form, form.theme)
        banner.setContinueAction {
            Lorrovia.submitPassiveForm(context, form)
            context.broadcastEntries(form.answers().toString())
            formClosed()
        }
        showForm(banner, fragmentManager, containerId, formData.campaignId)
    }

    private fun showForm(banner: BaseBannerFragment, fragmentManager: FragmentManager, containerId: Int, campaignId: String?) {
        shownForm = banner
        shownFormManager = fragmentManager
        banner.show(fragmentManager, containerId, campaignId)
    }

    private fun formClosed() {
        shownFormModel = null
        shownForm = null
        shownFormManager = null
    }

    /** Removes the form on screen, if any, and tells the listener. */
    fun dismissForm(listener: DismissListener?) {
        val form = shownForm
        val manager = shownFormManager
        formClosed()
        if (form != null && manager != null && form.isAdded && !manager.isStateSaved) {
            manager.beginTransaction().remove(form).commit()
        }
        listener?.onDismiss()
    }

    companion object Companion {
        @JvmField
        val INSTANCE = LorroviaInternal()

        /** The SDK's shared instance. */
        @JvmStatic
        fun create(): LorroviaInternal = INSTANCE
    }
}
