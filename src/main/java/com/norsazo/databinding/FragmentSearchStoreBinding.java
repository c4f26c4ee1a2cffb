/*
 * Finds the views of a store search screen: a search field, a filter control with a count text, a
 * search-this-location text, a results list, an empty view, and separate list and map containers.
 * Several fields are named differently from their ids; for example, storeRecyclerView reads
 * rvSearchResults.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.norsazo.framework.base.SimpleSearchEditText;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_search_store. */
public class FragmentSearchStoreBinding extends ViewDataBinding {

    public final SimpleSearchEditText searchEditText;
    public final View ivFilter;
    public final TextView filterCount;
    public final TextView searchThisLocation;
    public final RecyclerView storeRecyclerView;
    public final View emptyView;
    public final View listContainer;
    public final View mapContainer;

    public FragmentSearchStoreBinding(View root) {
        super(root);
        // The id here is edStoreSearch, not searchEditText, so the field name alone does not tell
        // you where the view is.
        searchEditText = root.findViewById(R.id.edStoreSearch);
        ivFilter = root.findViewById(R.id.ivFilter);
        filterCount = root.findViewById(R.id.filterCount);
        searchThisLocation = root.findViewById(R.id.searchThisLocation);
        storeRecyclerView = root.findViewById(R.id.rvSearchResults);
        emptyView = root.findViewById(R.id.llEmptyView);
        listContainer = root.findViewById(R.id.listContainer);
        mapContainer = root.findViewById(R.id.mapContainer);
    }
}
