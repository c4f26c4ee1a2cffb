/*
 * Exposes a single RecyclerView with id recyclerView, found under the given root at construction.
 * Other bindings use the same id without conflict because each one searches only its own root.
 */
package com.norsazo.databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_display_search_result. */
public class FragmentDisplaySearchResultBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    public FragmentDisplaySearchResultBinding(View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recyclerView);
    }
}
