/*
 * Shows each collection as one tappable text row in the bottom-sheet item layout. The row whose
 * collection id matches the id given at construction is drawn in the accent colour. Tapping a
 * row's text passes that row's Collection to the listener. The adapter keeps the caller's list
 * itself, so edits to that list appear only after the owner notifies the adapter.
 */
package com.norsazo.adapters;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.colors.Collection;
import com.norsazo.letscolourDulux_ChinaCN.R;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

    public List<Collection> collections;
    public final CollectionSelectListener listener;
    /**
     * Fixed at construction, so moving the highlight to another collection needs a new adapter.
     */
    public final String selectedCollectionId;

    public CollectionAdapter(List<Collection> collections, String selectedCollectionId, CollectionSelectListener listener) {
        this.collections = collections;
        this.selectedCollectionId = selectedCollectionId;
        this.listener = listener;
    }

    private void onItemClicked(int position, View view) {
        // Reads the collection at the position captured when the row was bound, so the list must
        // not change size without the rows being bound again.
        listener.onCollectionSelected(collections.get(position));
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        holder.nameView.setText(collections.get(position).getName());
        // The click listener is on the name text, not on the whole item view.
        holder.nameView.setOnClickListener(view -> onItemClicked(position, view));
        // The comparison ignores case, and a null selectedCollectionId matches no row. Other rows
        // get the layout's original text colour back.
        if (collections.get(position).getCollectionId().equalsIgnoreCase(selectedCollectionId)) {
            holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
        } else {
            holder.nameView.setTextColor(holder.defaultTextColors);
        }
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_bottom_sheet, parent, false));
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    public interface CollectionSelectListener {

        void onCollectionSelected(Collection collection);
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        /**
         * Captured from the freshly inflated layout before any bind changes it. A reused holder
         * that was once highlighted can then get its original colours back.
         */
        private final ColorStateList defaultTextColors;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_recycler_view);
            defaultTextColors = nameView.getTextColors();
        }
    }
}
