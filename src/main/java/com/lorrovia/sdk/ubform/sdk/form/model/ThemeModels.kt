package com.lorrovia.sdk.ubform.sdk.form.model

import android.graphics.Color
import android.graphics.Typeface
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * Colours of a form.
 */
@Parcelize
class ThemeColors(
    val background: Int = Color.WHITE,
    val accent: Int = Color.parseColor("#1E6FD9"),
    val text: Int = Color.parseColor("#222222"),
    val hint: Int = Color.parseColor("#757575")
) : Parcelable {
    companion object {
        fun fromJson(json: JSONObject?): ThemeColors {
            if (json == null) return ThemeColors()
            fun color(name: String, default: Int) =
                json.optString(name).takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) } ?: default
            val d = ThemeColors()
            return ThemeColors(color("background", d.background), color("accent", d.accent), color("text", d.text), color("hint", d.hint))
        }
    }
}

/**
 * The theme a form or banner page is drawn with.
 */
@Parcelize
class LorroviaTheme(val colors: ThemeColors = ThemeColors()) : Parcelable

/**
 * Fonts of the app-set theme.
 */
class ThemeFonts(val regularFont: Typeface? = null, val miniSize: Int = 12)

/**
 * The theme the app sets on the SDK; it overrides the colours of the forms it shows.
 */
class UbInternalTheme(val colors: ThemeColors = ThemeColors(), val fonts: ThemeFonts = ThemeFonts()) {
    fun toLorroviaTheme() = LorroviaTheme(colors)
}
