/*
 * Finds the title label, id title_text, inside the given root and keeps it as a TextView field for
 * callers to set.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_page_visualizer. */
public class LayoutPageVisualizerBinding extends ViewDataBinding {

    public final TextView titleText;

    public LayoutPageVisualizerBinding(View root) {
        super(root);
        titleText = root.findViewById(R.id.title_text);
    }
}
