/*
 * Looks up a title label and a list view once from a given root view and keeps them as public
 * fields, so callers can fill them without searching the view tree again.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_colour_holder_component. */
public class LayoutColourHolderComponentBinding extends ViewDataBinding {

    public final TextView title;
    public final RecyclerView recyclerView;

    public LayoutColourHolderComponentBinding(View root) {
        super(root);
        title = root.findViewById(R.id.title);
        recyclerView = root.findViewById(R.id.recyclerView);
    }
}
