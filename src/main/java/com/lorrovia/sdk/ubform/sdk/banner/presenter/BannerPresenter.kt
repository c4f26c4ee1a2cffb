package com.lorrovia.sdk.ubform.sdk.banner.presenter

import com.lorrovia.sdk.ubform.sdk.banner.BannerInterface
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import com.lorrovia.sdk.ubform.sdk.page.presenter.BasePagePresenter

/**
 * Presents a banner page; its buttons go to the banner.
 */
class BannerPresenter(pageModel: PageModel, theme: LorroviaTheme?, private val banner: BannerInterface) :
    BasePagePresenter(pageModel, theme) {

    fun onCancel() = banner.cancel()

    /** The tick proceeds only once the page's required fields are answered. */
    fun onProceed(): Boolean {
        if (!isValid()) return false
        banner.proceed(pageModel.name)
        return true
    }
}
