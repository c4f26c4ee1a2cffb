package com.lorrovia.sdk.ubform.sdk.banner

/**
 * The banner's two buttons: the cross cancels, the tick proceeds to the named page.
 */
interface BannerInterface {
    fun cancel()

    fun proceed(namePageToJumpTo: String)
}
