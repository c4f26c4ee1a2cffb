/*
 * Keeps the title and message text views of a root view, each found by id in the constructor and
 * fixed from then on because both fields are final.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_colour_accuracy. */
public class FragmentColourAccuracyBinding extends ViewDataBinding {

    public final TextView titleText;
    public final TextView messageText;

    public FragmentColourAccuracyBinding(View root) {
        super(root);
        titleText = root.findViewById(R.id.titleText);
        messageText = root.findViewById(R.id.messageText);
    }
}
