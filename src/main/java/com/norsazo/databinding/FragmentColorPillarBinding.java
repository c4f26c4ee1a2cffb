/*
 * Wraps a root view and keeps its RecyclerView, found by id once when the object is built.
 */
package com.norsazo.databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_color_pillar. */
public class FragmentColorPillarBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    public FragmentColorPillarBinding(View root) {
        super(root);
        // findViewById takes RecyclerView from the field type, so a different widget under this id
        // fails here with a ClassCastException.
        recyclerView = root.findViewById(R.id.recyclerView);
    }
}
