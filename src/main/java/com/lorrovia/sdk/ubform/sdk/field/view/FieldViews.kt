/*
 * Builds the Android widgets for each kind of field in buildSpecialisedView, inside the layout
 * that FieldView provides, and feeds user input back into the presenter's setValue. Input views
 * push a value on every change, so the presenter and the page hold what the widget shows. Display
 * views only read the field model's value. Text colours come from the theme's text and hint
 * colours; the star bar and mood buttons set no colour.
 */
package com.lorrovia.sdk.ubform.sdk.field.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import com.lorrovia.sdk.ubform.sdk.field.presenter.CheckboxPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.EmailPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.HeaderPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.MoodPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.ParagraphPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.PickerPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.RadioPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.ScreenshotPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.StarPresenter
import com.lorrovia.sdk.ubform.sdk.field.presenter.TextBoxPresenter
import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldView

/** Check boxes, one per option. */
class CheckboxView(context: Context, presenter: CheckboxPresenter) : FieldView<CheckboxPresenter>(context, presenter) {
    override fun buildSpecialisedView() {
        // Boxes are built in option order, so a box's index matches its option's index in the
        // listener below.
        val boxes = mFieldPresenter.fieldModel.options.map { option ->
            CheckBox(context).apply { text = option.title; setTextColor(mTheme.colors.text) }
        }
        // Every box gets a listener that rebuilds the full list of checked values, so the page
        // always receives all current choices. For example, with options a, b and c and the first
        // and third checked, it sends ["a", "c"].
        boxes.forEach { box ->
            box.setOnCheckedChangeListener { _, _ ->
                mFieldPresenter.setValue(mFieldPresenter.fieldModel.options.filterIndexed { i, _ -> boxes[i].isChecked }.map { it.value })
            }
            addView(box)
        }
    }
}

/** A drop-down of the options; the first entry picks nothing. */
class PickerView(context: Context, presenter: PickerPresenter) : FieldView<PickerPresenter>(context, presenter) {
    override fun buildSpecialisedView() {
        val options = mFieldPresenter.options
        val spinner = Spinner(context)
        // The list starts with a placeholder entry, so each adapter position is the option's index
        // plus one.
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, listOf("-") + options.map { it.title })
        // Adding one skips the placeholder entry at the start of the list.
        spinner.setSelection(mFieldPresenter.getSelectedIndex() + 1)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the placeholder and sends an empty string; position 2 sends the
                // second option's value.
                mFieldPresenter.setValue(if (position > 0) options[position - 1].value else "")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        addView(spinner)
    }
}

/** Radio buttons, one per option. */
class RadioView(context: Context, presenter: RadioPresenter) : FieldView<RadioPresenter>(context, presenter) {
    override fun buildSpecialisedView() {
        val group = RadioGroup(context)
        // A RadioGroup keeps only one of its RadioButton children checked.
        mFieldPresenter.options.forEachIndexed { i, option ->
            group.addView(RadioButton(context).apply {
                text = option.title
                setTextColor(mTheme.colors.text)
                // The selected index is compared with the 0-based position in the options list.
                isChecked = i == mFieldPresenter.getSelectedIndex()
                // The value is sent on click, not on checked change, so setting isChecked above
                // sends nothing.
                setOnClickListener { mFieldPresenter.setValue(option.value) }
            })
        }
        addView(group)
    }
}

/** A one-line text box. */
open class TextBoxView(context: Context, presenter: TextBoxPresenter) : FieldView<TextBoxPresenter>(context, presenter) {
    protected open val multiLine = false

    override fun buildSpecialisedView() {
        addView(EditText(context).apply {
            setTextColor(mTheme.colors.text)
            setHintTextColor(mTheme.colors.hint)
            if (multiLine) {
                // Multi-line boxes start three lines tall and take plain text.
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                minLines = 3
            } else if (mFieldPresenter is EmailPresenter) {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                // Every edit sends the whole current text, not just the change, so the presenter
                // holds exactly what is shown.
                override fun afterTextChanged(s: Editable?) = mFieldPresenter.setValue(s.toString())
            })
        })
    }
}

/** A text box of several lines. */
class TextAreaView(context: Context, presenter: TextBoxPresenter) : TextBoxView(context, presenter) {
    /**
     * This is a getter rather than an initialiser, so it returns true whenever it is read.
     */
    override val multiLine: Boolean
        get() = true
}

/** An e-mail text box. */
class EmailView(context: Context, presenter: EmailPresenter) : TextBoxView(context, presenter)

/** Five stars. */
class StarView(context: Context, presenter: StarPresenter) : FieldView<StarPresenter>(context, presenter) {
    override fun buildSpecialisedView() {
        addView(RatingBar(context).apply {
            numStars = 5
            // A step of one allows only whole stars, so toInt loses nothing; for example, three
            // stars sends 3.
            stepSize = 1f
            setOnRatingBarChangeListener { _, rating, _ -> mFieldPresenter.setValue(rating.toInt()) }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}

/** Five moods, saddest first. */
class MoodView(context: Context, presenter: MoodPresenter) : FieldView<MoodPresenter>(context, presenter) {
    override fun buildSpecialisedView() {
        val group = RadioGroup(context).apply { orientation = HORIZONTAL }
        // Button i sends i + 1, so the first label sends 1 and the last sends 5.
        listOf("\u2639", "\uD83D\uDE41", "\uD83D\uDE10", "\uD83D\uDE42", "\u263A").forEachIndexed { i, mood ->
            group.addView(RadioButton(context).apply {
                text = mood
                // This gives each button a spoken label by its number rather than by its symbol.
                contentDescription = "mood ${i + 1}"
                setOnClickListener { mFieldPresenter.setValue(i + 1) }
            })
        }
        addView(group)
    }
}

/** The header: its title, bold. */
class HeaderView(context: Context, presenter: HeaderPresenter) : FieldView<HeaderPresenter>(context, presenter) {
    override fun buildSpecialisedView() {
        // The header adds no view of its own. It restyles the title view that FieldView holds, if
        // there is one, keeping its typeface and making it bold at 18 sp.
        mTitleView?.apply {
            setTypeface(typeface, Typeface.BOLD)
            textSize = 18f
        }
    }
}

/** A paragraph of text, which may be HTML. */
class ParagraphView(context: Context, presenter: ParagraphPresenter) : FieldView<ParagraphPresenter>(context, presenter) {
    override fun buildSpecialisedView() {
        addView(TextView(context).apply {
            // A null value shows as empty text; any HTML tags in the value are turned into styled
            // text.
            text = Html.fromHtml(mFieldPresenter.fieldModel.value ?: "", Html.FROM_HTML_MODE_LEGACY)
            setTextColor(mTheme.colors.text)
        })
    }
}

/** The screenshot attached to the form, if any. */
class ScreenshotView(context: Context, presenter: ScreenshotPresenter) : FieldView<ScreenshotPresenter>(context, presenter) {
    override fun buildSpecialisedView() {
        // With no screenshot value, nothing is added beyond what FieldView builds.
        val base64 = mFieldPresenter.fieldModel.value ?: return
        // A string that is not valid Base64 makes decode throw IllegalArgumentException.
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        addView(ImageView(context).apply {
            adjustViewBounds = true
            // If the bytes are not an image, decodeByteArray returns null and the ImageView stays
            // empty.
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        })
    }
}
