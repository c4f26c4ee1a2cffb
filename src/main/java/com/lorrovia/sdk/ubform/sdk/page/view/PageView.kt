/*
 * Builds the page once, in its constructor, from top to bottom: an optional title with the page
 * name, one view per field presenter, and then, for a banner, a row of two buttons. This class
 * never rebuilds them afterwards.
 */
package com.lorrovia.sdk.ubform.sdk.page.view

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrovia.sdk.ubform.Logger
import com.lorrovia.sdk.ubform.sdk.banner.presenter.BannerPresenter
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldViewFactory
import com.lorrovia.sdk.ubform.sdk.page.presenter.BasePagePresenter
import org.json.JSONException

/**
 * Draws a page's fields one under the other (FieldViewFactory picks each field's view). A banner
 * page ends with its cross and tick buttons.
 */
class PageView(context: Context, private val presenter: BasePagePresenter, showTitle: Boolean) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        val colors = presenter.theme.colors
        setBackgroundColor(colors.background)
        if (showTitle) {
            addView(TextView(context).apply {
                text = presenter.pageModel.name
                setTextColor(colors.text)
            })
        }
        // A field whose view fails with JSONException is logged and left out, so the rest of the
        // page still shows; other exceptions are not caught.
        presenter.fieldPresenters().forEach { fieldPresenter ->
            try {
                addView(FieldViewFactory.buildFieldView(context, fieldPresenter))
            } catch (e: JSONException) {
                Logger.logError(e.message)
            }
        }
        // The choice depends on the presenter's class, not on the page's type string.
        if (presenter is BannerPresenter) {
            val buttons = LinearLayout(context).apply { gravity = Gravity.END }
            buttons.addView(Button(context).apply {
                text = "\u2715"
                // The buttons show only a symbol, so the content description gives screen readers
                // a word for each.
                contentDescription = "Close"
                setOnClickListener { presenter.onCancel() }
            })
            buttons.addView(Button(context).apply {
                text = "\u2713"
                contentDescription = "Send"
                setTextColor(colors.accent)
                setOnClickListener { presenter.onProceed() }
            })
            addView(buttons)
        }
    }
}
