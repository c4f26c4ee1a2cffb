/*
 * Keeps the controls of a store filter panel: close, clear selection, the filter group and a
 * filter button, each found by id from the root.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_store_filter. */
public class FragmentStoreFilterBinding extends ViewDataBinding {

    public final View closeButton;
    public final TextView clearSelectionButton;
    public final ViewGroup filterContainer;
    public final View btnFilter;

    public FragmentStoreFilterBinding(View root) {
        super(root);
        // Three of the four views have ids that differ from their field names: ivClose,
        // tvClearSelection and btnFilterBtn.
        closeButton = root.findViewById(R.id.ivClose);
        clearSelectionButton = root.findViewById(R.id.tvClearSelection);
        filterContainer = root.findViewById(R.id.filterContainer);
        btnFilter = root.findViewById(R.id.btnFilterBtn);
    }
}
