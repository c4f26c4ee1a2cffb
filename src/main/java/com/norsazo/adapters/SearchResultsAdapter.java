/*
 * Binds SearchResult hits into item_search_result rows of a RecyclerView. Each bind writes both
 * titles, hides an empty second title and stores the hit's tag on the row, so the one shared click
 * listener can tell from the clicked view which hit was tapped.
 */
package com.norsazo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.SearchResult;

import java.util.List;

/**
 * Search hits with their two titles. Each row carries the hit's tag (a Color or Products) as its
 * view tag and reports taps to the click listener.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchResultViewHolder> {

    private final List<SearchResult> results;
    private final View.OnClickListener clickListener;

    public SearchResultsAdapter(List<SearchResult> results, View.OnClickListener clickListener) {
        this.results = results;
        this.clickListener = clickListener;
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        SearchResult result = results.get(position);
        holder.primaryText.setText(result.getPrimaryTitle());
        holder.secondaryText.setText(result.getSecondaryTitle());
        // Both visibilities are set on every bind because a recycled row may come from a hit whose
        // second title was hidden. A null or "" second title hides the view.
        holder.secondaryText.setVisibility(result.getSecondaryTitle() == null || result.getSecondaryTitle().isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setTag(result.getTag());
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never reached with it.
        return results == null ? 0 : results.size();
    }

    /**
     * Looks up the two text views once per row, so each bind reuses them.
     */
    public static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public final TextView primaryText;
        public final TextView secondaryText;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            primaryText = itemView.findViewById(R.id.primaryText);
            secondaryText = itemView.findViewById(R.id.secondaryText);
        }
    }
}
