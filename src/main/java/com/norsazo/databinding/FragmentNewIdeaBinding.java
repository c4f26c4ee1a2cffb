/*
 * Gathers the views of a new-idea form: a close control, name and description inputs, a group for
 * chips and a done button, each looked up once.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_new_idea. */
public class FragmentNewIdeaBinding extends ViewDataBinding {

    public final View closeImageView;
    public final EditText ideaNameEditText;
    public final EditText ideaDescriptionEditText;
    public final ViewGroup chipContainer;
    public final View doneButton;

    public FragmentNewIdeaBinding(View root) {
        super(root);
        // The field name and id differ here and for doneButton, which uses btn_done; the ids, not
        // the field names, must match the layout.
        closeImageView = root.findViewById(R.id.new_idea_close_image_view);
        ideaNameEditText = root.findViewById(R.id.ideaNameEditText);
        ideaDescriptionEditText = root.findViewById(R.id.ideaDescriptionEditText);
        chipContainer = root.findViewById(R.id.chipContainer);
        doneButton = root.findViewById(R.id.btn_done);
    }
}
