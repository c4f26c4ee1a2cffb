/*
 * Feeds the visualizer's horizontal colour shelf. Each bind paints a swatch from the colour's rgb,
 * marks the swatch selected when its position equals selectedItem, and sets the end margins.
 * setSelecteditem moves the selection and reports it to the listener. updateAdapter swaps the
 * colour list and redraws.
 */
package com.norsazo.ar.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.colors.Color;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ColorUtils;

import java.util.List;

/**
 * The colour shelf of the visualizer: one swatch per colour. The first and the last swatch get a
 * margin of the given width so that any swatch can scroll to the centre of the shelf.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    public interface ColorNameListener {
        void getSelectedColorName(int selectedPosition, List<Color> colorList);
    }

    private List<Color> colorList;
    private final int firstItemWidth;
    private final ColorNameListener listener;
    private int chipsPerRow;
    private String collectionTypeId;
    /**
     * -1 matches no position, so no swatch starts selected.
     */
    private int selectedItem = -1;

    public ColorAdapter(List<Color> colorList, int firstItemWidth, ColorNameListener listener,
                        int chipsPerRow, String collectionTypeId) {
        this.colorList = colorList;
        this.firstItemWidth = firstItemWidth;
        this.listener = listener;
        this.chipsPerRow = chipsPerRow;
        this.collectionTypeId = collectionTypeId;
    }

    /** Marks the swatch at the position as selected and tells the listener its colour. */
    public void setSelecteditem(int position) {
        selectedItem = position;
        notifyDataSetChanged();
        // The listener hears only about positions inside the list; -1 clears the highlight without
        // a call.
        if (listener != null && colorList != null && position >= 0 && position < colorList.size()) {
            listener.getSelectedColorName(position, colorList);
        }
    }

    public void updateAdapter(List<Color> colorList, int chipsPerRow, String collectionTypeId) {
        this.colorList = colorList;
        this.chipsPerRow = chipsPerRow;
        this.collectionTypeId = collectionTypeId;
        // The selection is kept by position, so it stays on the same index in the new list.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ar_color_chip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Color color = colorList.get(position);
        // The rgb goes through ColorUtils.normalizeHex before parseColor, which throws
        // IllegalArgumentException on a string it cannot read.
        holder.swatch.setBackgroundColor(android.graphics.Color.parseColor(ColorUtils.normalizeHex(color.getRgb())));
        holder.swatch.setSelected(position == selectedItem);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Both margins are set on every bind because a recycled row that was first or last may now
        // show a middle colour. A one-colour list gets both margins.
        params.leftMargin = position == 0 ? firstItemWidth : 0;
        params.rightMargin = position == colorList.size() - 1 ? firstItemWidth : 0;
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty shelf.
        return colorList == null ? 0 : colorList.size();
    }

    /**
     * Holds the swatch view, found once per row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final View swatch;

        ViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.ar_color_chip);
        }
    }
}
