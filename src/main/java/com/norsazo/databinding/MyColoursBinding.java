/*
 * Holds the views of a saved-colours screen: a loading view, an empty-state label, the layout
 * around the colours and the container that receives colour entries.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_my_colors. */
public class MyColoursBinding extends ViewDataBinding {

    public final View loadingView;
    public final TextView emptyView;
    public final View coloursLayout;
    /**
     * Typed as ViewGroup so callers can add colour entries to it as children.
     */
    public final ViewGroup coloursContainer;

    public MyColoursBinding(View root) {
        super(root);
        loadingView = root.findViewById(R.id.loadingView);
        emptyView = root.findViewById(R.id.emptyView);
        coloursLayout = root.findViewById(R.id.coloursLayout);
        coloursContainer = root.findViewById(R.id.coloursContainer);
    }
}
