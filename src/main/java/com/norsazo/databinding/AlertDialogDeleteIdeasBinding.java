/*
 * Looks up the views of the delete-ideas alert dialog once, in the constructor, and keeps them in
 * final fields so callers can reach them without repeated lookups. A field is null when the
 * inflated layout has no view with that id.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.framework.base.SimpleTextView;
import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_alert_dialog_delete_ideas. */
public class AlertDialogDeleteIdeasBinding extends ViewDataBinding {

    public final View closeButton;
    public final TextView messageText;
    public final View cancelButton;
    public final View deleteButton;
    public final View okButton;
    /**
     * findViewById is generic, so the compiler does not check this cast. A view of some other type
     * under this id throws ClassCastException here, at construction.
     */
    public final SimpleTextView titleTextView;
    public final SimpleTextView subtitleTextView;
    public final View yesButton;
    public final View noButton;

    /**
     * root must be the inflated dialog layout. The search covers root and its descendants only.
     */
    public AlertDialogDeleteIdeasBinding(View root) {
        super(root);
        closeButton = root.findViewById(R.id.closeButton);
        messageText = root.findViewById(R.id.messageText);
        cancelButton = root.findViewById(R.id.cancelButton);
        deleteButton = root.findViewById(R.id.deleteButton);
        okButton = root.findViewById(R.id.okButton);
        titleTextView = root.findViewById(R.id.titleTextView);
        subtitleTextView = root.findViewById(R.id.subtitleTextView);
        yesButton = root.findViewById(R.id.yesButton);
        noButton = root.findViewById(R.id.noButton);
    }
}
