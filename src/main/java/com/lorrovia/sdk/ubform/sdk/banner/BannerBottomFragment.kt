/*
 * Banner anchored at the bottom of the screen, with its own layout and enter and exit animations.
 * It builds its arguments from the form's first banner page.
 */
package com.lorrovia.sdk.ubform.sdk.banner

import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.page.PageType

class BannerBottomFragment : BaseBannerFragment() {

    override val layoutResource: Int
        get() = R.layout.banner_layout_bottom

    override val animResourceEnter: Int
        get() = R.anim.lorrovia_bottom_banner_anim_enter

    override val animResourceExit: Int
        get() = R.anim.lorrovia_bottom_banner_anim_exit

    companion object {
        fun getInstance(formModel: FormModel): BannerBottomFragment {
            val fragment = BannerBottomFragment()
            // Uses the first page whose type is BANNER, with that page's own themeConfig. If no
            // page matches, arguments stay unset and the base onCreateView adds no page view.
            formModel.pages.firstOrNull { p -> p.type == PageType.BANNER.type }?.let {
                fragment.arguments = BaseBannerFragment.getBannerArguments(it, formModel, it.themeConfig)
            }
            return fragment
        }
    }
}
