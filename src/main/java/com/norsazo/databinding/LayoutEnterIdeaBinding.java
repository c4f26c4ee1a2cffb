/*
 * Collects the views of an idea-naming dialog from one root: a close control, a name input, an
 * error label and an add button, each typed to the framework widget it is assigned to.
 */
package com.norsazo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norsazo.framework.base.SimpleButton;
import com.norsazo.framework.base.SimpleEditText;
import com.norsazo.framework.base.SimpleTextView;
import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_enter_idea. */
public class LayoutEnterIdeaBinding extends ViewDataBinding {

    public final View closeButton;
    public final SimpleEditText ideaNameEditText;
    public final SimpleTextView errorTextView;
    public final SimpleButton addIdeaButton;

    public LayoutEnterIdeaBinding(View root) {
        super(root);
        // The field name differs from its id, closeButton_dialog, so this view is found only under
        // that id.
        closeButton = root.findViewById(R.id.closeButton_dialog);
        ideaNameEditText = root.findViewById(R.id.ideaNameEditText);
        errorTextView = root.findViewById(R.id.errorTextView);
        addIdeaButton = root.findViewById(R.id.btn_add_this_idea);
    }
}
