/*
 * Holds a note dialog's two text inputs, title and description, plus its save and cancel controls,
 * all found from the dialog root.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_make_a_note. */
public class NoteDialogBinding extends ViewDataBinding {

    /**
     * As EditText, these give getText() for reading what was typed.
     */
    public final EditText noteTitleEditText;
    public final EditText noteDescEditText;
    public final View saveButton;
    public final View cancelButton;

    public NoteDialogBinding(View root) {
        super(root);
        noteTitleEditText = root.findViewById(R.id.noteTitleEditText);
        noteDescEditText = root.findViewById(R.id.noteDescEditText);
        saveButton = root.findViewById(R.id.saveButton);
        cancelButton = root.findViewById(R.id.cancelButton);
    }
}
