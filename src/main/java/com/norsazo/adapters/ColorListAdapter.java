/*
 * Works as a list of lists: this adapter gives one page per pillar, and the inner RecyclerView of
 * each page shows that pillar's colours through an InnerColourPillarAdapter. All pages share the
 * one click listener passed in.
 */
package com.norsazo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.ColorPillar;

import java.util.List;

/**
 * The palette: one page per colour-wall pillar, each a three-column grid of its colours. Swatch
 * taps go to the listener with the pillar's colour list.
 */
public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.PillarPageHolder> {

    /**
     * The list may be null, which shows no pages. It is kept as given rather than copied, so later
     * changes to it need a notify call before they show.
     */
    private final List<ColorPillar> pillars;
    private final InnerColourPillarAdapter.ColourPillarClickListener listener;
    /** Whether the palette is shown inside the visualizer's bottom sheet. */
    public final boolean inBottomSheet;

    public ColorListAdapter(List<ColorPillar> pillars, InnerColourPillarAdapter.ColourPillarClickListener listener, boolean inBottomSheet) {
        this.pillars = pillars;
        this.listener = listener;
        this.inBottomSheet = inBottomSheet;
    }

    @Override
    public PillarPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View page = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colour_palette_page, parent, false);
        return new PillarPageHolder(page);
    }

    @Override
    public void onBindViewHolder(PillarPageHolder holder, int position) {
        // A recycled holder gets a fresh inner adapter for its new pillar, so no colours from the
        // page it showed before remain.
        holder.grid.setAdapter(new InnerColourPillarAdapter(pillars.get(position).getColorList(), listener));
    }

    @Override
    public int getItemCount() {
        return pillars == null ? 0 : pillars.size();
    }

    public static class PillarPageHolder extends RecyclerView.ViewHolder {
        public final RecyclerView grid;

        public PillarPageHolder(View itemView) {
            super(itemView);
            grid = itemView.findViewById(R.id.pillarGrid);
            // The layout manager is set once per holder rather than on each bind, so each grid
            // keeps its three columns across recycling.
            grid.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        }
    }
}
