/*
 * Holds an information dialog's message label and its two dismiss controls, a close button and an
 * OK button, found once from the dialog's root view.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_paint_estimate_info. */
public class LayoutPaintEstimateInfoBinding extends ViewDataBinding {

    public final View closeButton;
    public final TextView messageText;
    public final View okButton;

    public LayoutPaintEstimateInfoBinding(View root) {
        super(root);
        closeButton = root.findViewById(R.id.closeButton);
        messageText = root.findViewById(R.id.messageText);
        okButton = root.findViewById(R.id.okButton);
    }
}
