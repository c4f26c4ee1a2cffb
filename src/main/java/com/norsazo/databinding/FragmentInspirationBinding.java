/*
 * Exposes an inspiration RecyclerView together with a loading view and an empty-state TextView,
 * all found under one root at construction.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_inspiration. */
public class FragmentInspirationBinding extends ViewDataBinding {

    public final RecyclerView inspirationRecyclerView;
    public final View loadingView;
    /**
     * Typed as TextView, so the emptyView id must name a text view in this layout, or the
     * assignment throws.
     */
    public final TextView emptyView;

    public FragmentInspirationBinding(View root) {
        super(root);
        inspirationRecyclerView = root.findViewById(R.id.inspirationRecyclerView);
        loadingView = root.findViewById(R.id.loadingView);
        emptyView = root.findViewById(R.id.emptyView);
    }
}
