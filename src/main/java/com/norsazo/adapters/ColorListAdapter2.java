/*
 * Binds a list of Color entries to bare Views whose background is each colour's rgb value parsed
 * by ColorUtils.parseHexColor; no layout file or click handling is involved, so each row is only a
 * coloured block.
 */
package com.norsazo.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.colors.Color;
import com.norsazo.utils.ColorUtils;

import java.util.List;

/**
 * Plain swatches of one pillar on the all-colours wall; the pillar itself takes the taps.
 */
public class ColorListAdapter2 extends RecyclerView.Adapter<ColorListAdapter2.SwatchHolder> {

    private final List<Color> colours;

    public ColorListAdapter2(List<Color> colours) {
        this.colours = colours;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The swatch is a plain View built in code at full width, so the holder needs no view
        // lookups.
        View swatch = new View(parent.getContext());
        swatch.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        holder.itemView.setBackgroundColor(ColorUtils.parseHexColor(colours.get(position).getRgb()));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty wall rather than a crash.
        return colours == null ? 0 : colours.size();
    }

    public static class SwatchHolder extends RecyclerView.ViewHolder {
        public SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
