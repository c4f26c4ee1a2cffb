/*
 * Builds the whole field view during construction: a vertical layout, an optional title styled
 * with the presenter's theme, then the subclass's part. Because buildSpecialisedView runs from
 * this constructor, a subclass's own property initializers have not run yet when it is called, so
 * it can rely only on the fields declared here.
 */
package com.lorrovia.sdk.ubform.sdk.field.view.common

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter
import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme

/**
 * A field's view: its title, then the part each field type builds in buildSpecialisedView.
 */
abstract class FieldView<P : FieldPresenter>(context: Context, presenter: P) : LinearLayout(context) {
    @JvmField
    protected val mFieldPresenter: P = presenter

    @JvmField
    protected val mTheme: UbInternalTheme = presenter.theme

    @JvmField
    protected val mRootView: LinearLayout = this

    @JvmField
    protected var mTitleView: TextView? = null

    /**
     * False while buildSpecialisedView runs, and true once the init block has finished.
     */
    @JvmField
    protected var isCreated = false

    init {
        orientation = VERTICAL
        presenter.fieldModel.title?.let { title ->
            mTitleView = TextView(context).apply {
                text = title
                setTextColor(mTheme.colors.text)
                mTheme.fonts.regularFont?.let { typeface = it }
            }
            addView(mTitleView)
        }
        buildSpecialisedView()
        isCreated = true
    }

    protected abstract fun buildSpecialisedView()

    /** Shows the presenter's current value again. */
    open fun refreshView() = Unit
}
