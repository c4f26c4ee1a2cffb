package com.lorrovia.sdk.ubform.sdk.page.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import com.lorrovia.sdk.ubform.sdk.banner.presenter.BannerPresenter
import com.lorrovia.sdk.ubform.sdk.field.model.ScaleField
import com.lorrovia.sdk.ubform.sdk.field.model.StarField
import com.lorrovia.sdk.ubform.sdk.field.model.common.BaseHeaderField
import com.lorrovia.sdk.ubform.sdk.field.model.common.OptionsField
import com.lorrovia.sdk.ubform.sdk.field.model.common.StringField
import com.lorrovia.sdk.ubform.sdk.page.presenter.BasePagePresenter

/**
 * Draws a page's fields one under the other, each with its title, and passes the answers to the
 * presenter. A banner page ends with its cross and tick buttons.
 */
class PageView(context: Context, private val presenter: BasePagePresenter, showTitle: Boolean) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        val colors = presenter.theme.colors
        setBackgroundColor(colors.background)
        if (showTitle) addText(presenter.pageModel.name, colors.text)
        presenter.fields.forEach { field ->
            field.title?.let { addText(it, colors.text) }
            val id = field.id ?: return@forEach
            when (field) {
                is StarField, is ScaleField -> addView(RatingBar(context).apply {
                    numStars = (field as? ScaleField)?.scale?.takeIf { it > 0 } ?: 5
                    stepSize = 1f
                    setOnRatingBarChangeListener { _, rating, _ ->
                        presenter.setFieldValues(id, listOf(rating.toInt().toString()))
                    }
                }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                is OptionsField -> addView(RadioGroup(context).apply {
                    field.options.forEach { option ->
                        addView(RadioButton(context).apply {
                            text = option.title
                            setOnClickListener { presenter.setFieldValues(id, listOf(option.value)) }
                        })
                    }
                })
                is BaseHeaderField -> Unit
                is StringField -> if (field.fieldValue == null) addView(EditText(context).apply {
                    setTextColor(colors.text)
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                        override fun afterTextChanged(s: Editable?) = presenter.setFieldValues(id, listOf(s.toString()))
                    })
                })
            }
        }
        if (presenter is BannerPresenter) {
            val buttons = LinearLayout(context).apply { gravity = Gravity.END }
            buttons.addView(Button(context).apply {
                text = "\u2715"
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

    private fun addText(text: String, color: Int) {
        addView(TextView(context).apply {
            this.text = text
            setTextColor(color)
        })
    }
}
