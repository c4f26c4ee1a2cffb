package com.lorrovia.sdk.ubform.customViews

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

/** Used to determine the alpha of a Mood Button Drawable depending on its parent state.
 */

class MoodDrawable(res: Resources, bitmap: Bitmap) : BitmapDrawable(res, bitmap) {

    /**
     * Checked draws fully opaque, while unchecked uses 102 of 255, about 40% opacity.
     */
    private val mAlphaChecked = 255
    private val mAlphaUnchecked = 102

    /**
     * The drawable starts in the checked state, so a new one is fully opaque.
     */
    init {
        setState(intArrayOf(android.R.attr.state_checked))
    }

    override fun onStateChange(states: IntArray): Boolean {
        if (states != null) {
            // Each state sets the alpha, so the last one in the array decides
            for (state in states) {
                if (state == android.R.attr.state_checked)
                    alpha = mAlphaChecked
                else
                    alpha = mAlphaUnchecked
            }
            return true
        }
        return false
    }
}
