/*
 * Finds three views of a home layout under the given root: a plain view, a status icon typed as
 * ImageView and a RecyclerView.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_home. */
public class FragmentHomeBinding extends ViewDataBinding {

    public final View hiddenView;
    /**
     * Declared as ImageView, so the view under nixStatusIcon must be an ImageView or a subclass,
     * or the assignment throws.
     */
    public final ImageView nixStatusIcon;
    public final RecyclerView homeRecyclerView;

    public FragmentHomeBinding(View root) {
        super(root);
        hiddenView = root.findViewById(R.id.hiddenView);
        nixStatusIcon = root.findViewById(R.id.nixStatusIcon);
        homeRecyclerView = root.findViewById(R.id.homeRecyclerView);
    }
}
