package com.lorrovia.sdk.ubform.sdk.banner

import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.banner.presenter.BannerPresenter
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignManager
import com.lorrovia.sdk.ubform.sdk.form.IntentCloserFactory
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import com.lorrovia.sdk.ubform.sdk.page.presenter.BasePagePresenter
import com.lorrovia.sdk.ubform.sdk.page.view.PageView

abstract class BaseBannerFragment : Fragment(), BannerInterface {
    private var mContinueAction: (FragmentManager.(namePageToJumpTo: String?) -> Unit)? = null
    private var mCampaignId: String? = null
    private var mFormModel: FormModel? = null

    /**
     * Persists the banner's fragment instance while rotating
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The continue action, campaign id and form model live only in fields, not in arguments,
        // so the instance is retained to keep them across rotation.
        retainInstance = true
    }

    /**
     * Customise the banner page
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(layoutResource, container, false)
        arguments?.let {
            val pageModel: PageModel? = it.getParcelable(ARG_PAGE_MODEL)
            mFormModel = it.getParcelable(ARG_FORM_MODEL)
            val theme = it.getParcelable<LorroviaTheme>(ARG_THEME)
            val context = requireContext()
            // This throws if the arguments lack a page model; they are expected to come from
            // getBannerArguments.
            val presenter: BasePagePresenter = BannerPresenter(pageModel!!, theme, this)
            val bannerPage = PageView(context, presenter, false)
            val container = v.findViewById<LinearLayout>(R.id.banner_container)!!
            (container.background as? LayerDrawable)?.let { layerDrawable ->
                layerDrawable.findDrawableByLayerId(R.id.custom_background)
                        ?.setColorFilter(theme!!.colors.background, PorterDuff.Mode.SRC_ATOP)
            }
            // Only the custom_background layer is tinted with the theme background, and only when
            // the container background is a LayerDrawable.
            container.addView(bannerPage)
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view is counted only on first creation, not when the view is rebuilt from saved state.
        if (savedInstanceState == null) {
            mCampaignId?.let {
                CampaignManager.incrementCampaignViews(context, it)
            }
        }
    }

    private fun discard() {
        // The fragment must still be attached, or this throws.
        val fm: FragmentManager = activity!!.supportFragmentManager
        val transaction = fm.beginTransaction()
                .setCustomAnimations(0, animResourceExit)
                .remove(this)
        transaction.commit()
    }

    /**
     * Cancel function called when clicking on the cross icon.
     *
     * Broadcasts the banner's feedback result and discards the banner.
     */
    override fun cancel() {
        // The banner result is generated before the flush so the broadcast carries it. The flush
        // then empties the stored results.
        mFormModel?.let {
            it.generateFeedbackResultFromBanner(true)
            val intent = IntentCloserFactory.createIntent(it.formType, it.getFeedbackResultsAndFlush())
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        }
        // The banner is removed even when no form model was loaded.
        discard()
    }

    /**
     * Proceed function called when clicking on the tick icon.
     *
     * Calls continueAction and discards the banner.
     *
     * @param namePageToJumpTo name of the page to jump to.
     */
    override fun proceed(namePageToJumpTo: String) {
        val activity = requireActivity()
        mContinueAction?.let {
            // The action runs with the activity's FragmentManager as receiver, before the banner
            // removes itself.
            it(activity.supportFragmentManager, namePageToJumpTo)

        }
        discard()
    }

    /**
     * Setter for the continue banner action.
     */
    fun setContinueAction(continueAction: FragmentManager.(namePageToJumpTo: String?) -> Unit) {
        mContinueAction = continueAction
    }

    /**
     * Ability to show the banner.
     *
     * @param fragmentManager FragmentManager to show the fragment
     * @param containerId     the mapped container to show the fragment
     * @param campaignId      campaign to increment views
     */
    fun show(fragmentManager: FragmentManager, containerId: Int, campaignId: String?) {
        // Replace removes any fragment already in the container.
        val fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(animResourceEnter, 0).replace(containerId, this)

        if (!fragmentManager.isStateSaved) {
            fragmentTransaction.commit()
        } else {
            // commit would throw IllegalStateException after the activity has saved its state. This
            // still shows the banner, but the transaction may be lost if the state is restored.
            fragmentTransaction.commitAllowingStateLoss()
        }

        // commit only schedules the transaction, so this is assigned before onViewCreated reads
        // it.
        mCampaignId = campaignId
    }

    protected abstract val layoutResource: Int

    protected abstract val animResourceEnter: Int

    protected abstract val animResourceExit: Int

    companion object {
        /**
         * These keys are shared between getBannerArguments and onCreateView.
         */
        private var ARG_PAGE_MODEL: String = "PAGE_MODEL"
        private var ARG_FORM_MODEL: String = "FORM_MODEL"
        private var ARG_THEME: String = "ARG_THEME"

        fun getBannerArguments(pageModel: PageModel, formModel: FormModel, theme: LorroviaTheme): Bundle {
            val args = Bundle()
            args.putParcelable(ARG_PAGE_MODEL, pageModel)
            args.putParcelable(ARG_FORM_MODEL, formModel)
            args.putParcelable(ARG_THEME, theme)
            return args
        }
    }
}
