/*
 * Banner anchored at the top of the screen, with its own layout and enter and exit animations.
 */
package com.lorrovia.sdk.ubform.sdk.banner

import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel

class BannerTopFragment : BaseBannerFragment() {

    override val layoutResource: Int
        get() = R.layout.banner_layout_top

    override val animResourceEnter: Int
        get() = R.anim.lorrovia_top_banner_anim_enter

    override val animResourceExit: Int
        get() = R.anim.lorrovia_top_banner_anim_exit

    companion object {
        /**
         * Unlike the bottom banner, the caller chooses the page and the theme, so no banner page
         * lookup happens here.
         */
        fun getInstance(pageModel: PageModel, formModel: FormModel, theme: LorroviaTheme): BannerTopFragment {
            val fragment = BannerTopFragment()
            // The arguments are always set, so onCreateView unwraps them with !! and a null page
            // or theme there would fail at that point.
            fragment.arguments = BaseBannerFragment.getBannerArguments(pageModel, formModel, theme)
            return fragment
        }
    }
}
