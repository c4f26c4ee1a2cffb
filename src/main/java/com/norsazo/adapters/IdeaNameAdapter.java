/*
 * Lists saved ideas as text rows in the same bottom-sheet item layout, one row per MyIdeaName.
 * Tapping a row's label passes that MyIdeaName to the dialog's BottomSheetListener. The list is
 * used as passed, so changes to it show only after the adapter is notified.
 */
package com.norsazo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.IdeaBottomSheetDialog;

import java.util.List;

public class IdeaNameAdapter extends RecyclerView.Adapter<IdeaNameAdapter.IdeaNameViewHolder> {

    public List<MyIdeaName> ideas;
    public final IdeaBottomSheetDialog.BottomSheetListener listener;

    public IdeaNameAdapter(List<MyIdeaName> ideas, IdeaBottomSheetDialog.BottomSheetListener listener) {
        this.ideas = ideas;
        this.listener = listener;
    }

    private void onItemClicked(int position, View view) {
        // Uses the position captured at bind time, so rows must be bound again after the list
        // changes.
        listener.onBottomSheetClicked(ideas.get(position));
    }

    @Override
    public void onBindViewHolder(IdeaNameViewHolder holder, int position) {
        holder.label.setText(ideas.get(position).getIdeaName());
        // Only the label is clickable, not the rest of the item view.
        holder.label.setOnClickListener(view -> onItemClicked(position, view));
    }

    @Override
    public IdeaNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IdeaNameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_bottom_sheet, parent, false));
    }

    @Override
    public int getItemCount() {
        return ideas.size();
    }

    public class IdeaNameViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public IdeaNameViewHolder(View itemView) {
            super(itemView);
            // Same view id as the collection rows, because both adapters inflate
            // layout_item_bottom_sheet.
            label = itemView.findViewById(R.id.tv_item_recycler_view);
        }
    }
}
