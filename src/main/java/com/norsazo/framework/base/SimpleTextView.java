package com.norsazo.framework.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's plain text view, used in layouts wherever a text is set from code.
 */
public class SimpleTextView extends AppCompatTextView {

    public SimpleTextView(Context context) {
        super(context);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the localised text stored under the given key.
     */
    public void setTextByTextId(String textId) {
        setText(com.norsazo.utils.LocalizationUtils.getLocalizedString(getContext(), textId));
    }
}
