/*
 * Each presenter stores a field's answer on its FieldModel as a string and reports it to the page
 * through setFieldValues as a list of strings. The display presenters only store the value and
 * report nothing. Star, mood and rating presenters all take an Int; rating converts its 0-based
 * slider progress to the 1-based value it stores and sends.
 */
package com.lorrovia.sdk.ubform.sdk.field.presenter

import com.lorrovia.sdk.ubform.sdk.field.model.FieldModel
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.BaseFieldPresenter
import com.lorrovia.sdk.ubform.sdk.page.contract.PagePresenter

/** A choice drawn as a picker. */
class PickerPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) : ChoiceFieldPresenter(fieldModel, pagePresenter)

/** A choice drawn as radio buttons. */
class RadioPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) : ChoiceFieldPresenter(fieldModel, pagePresenter)

/** Check boxes: the values of the checked options. */
class CheckboxPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) :
    BaseFieldPresenter<FieldModel, List<String>>(fieldModel, pagePresenter) {
    override fun setValue(value: List<String>) {
        // Checked values are joined with commas for the model, so ["a", "c"] becomes "a,c", while
        // the page receives the list itself.
        fieldModel.value = value.joinToString(",")
        pagePresenter.setFieldValues(fieldModel.id, value)
    }
}

/** A text answered as typed. */
open class TextBoxPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) :
    BaseFieldPresenter<FieldModel, String>(fieldModel, pagePresenter) {
    override fun setValue(value: String) {
        fieldModel.value = value
        // The page always gets a one-element list, so clearing the box sends [""].
        pagePresenter.setFieldValues(fieldModel.id, listOf(value))
    }
}

/** An e-mail address. */
class EmailPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) : TextBoxPresenter(fieldModel, pagePresenter)

/** A number of stars, or a mood (1 for the saddest). */
open class StarPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) :
    BaseFieldPresenter<FieldModel, Int>(fieldModel, pagePresenter) {
    override fun setValue(value: Int) {
        // The page receives the number as text, so 4 stars is sent as ["4"].
        fieldModel.value = value.toString()
        pagePresenter.setFieldValues(fieldModel.id, listOf(value.toString()))
    }
}

/**
 * Mood values from 1 to 5 are stored and sent exactly as star counts are.
 */
class MoodPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) : StarPresenter(fieldModel, pagePresenter)

/** A slider over the scale: progress 0 is the scale's first value (1). */
class RatingPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) :
    BaseFieldPresenter<FieldModel, Int>(fieldModel, pagePresenter) {
    /**
     * Progress is seeded from the stored 1-based value. No value, or text that is not a number,
     * starts at 0; for example, value "4" gives progress 3.
     */
    var progress = fieldModel.value?.toIntOrNull()?.minus(1) ?: 0
        private set

    /**
     * The slider's maximum is scale - 1, so a scale of 5 gives progress 0 to 4, shown as 1 to 5.
     */
    val ratingMaxValue: Int
        get() = fieldModel.scale - 1

    val labelProgressText: String
        get() = (progress + 1).toString()

    val textLow: String
        get() = fieldModel.low

    val textHigh: String
        get() = fieldModel.high

    fun fieldUpdate(progress: Int) = setValue(progress)

    override fun setValue(value: Int) {
        progress = value
        // The value is stored 1-based, so progress 0 is kept and sent as "1".
        fieldModel.value = (value + 1).toString()
        pagePresenter.setFieldValues(fieldModel.id, listOf(fieldModel.value!!))
    }
}

/** Fields that only show text: a header, a paragraph, a screenshot. */
open class DisplayPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) :
    BaseFieldPresenter<FieldModel, String>(fieldModel, pagePresenter) {
    override fun setValue(value: String) {
        // Display fields only update their model and never report to the page.
        fieldModel.value = value
    }
}

class HeaderPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) : DisplayPresenter(fieldModel, pagePresenter)

class ParagraphPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) : DisplayPresenter(fieldModel, pagePresenter)

class ScreenshotPresenter(fieldModel: FieldModel, pagePresenter: PagePresenter) : DisplayPresenter(fieldModel, pagePresenter)
