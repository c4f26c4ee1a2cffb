/*
 * Serves a fixed two-page carousel in which each page's layout resource doubles as its view type.
 * getItemViewType returns the layout id for the position, and onCreateViewHolder inflates that id,
 * so no separate type-to-layout table is needed. The pages show static content, which is why
 * binding does nothing.
 */
package com.norsazo.ar.views.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;

/**
 * The pages of the visualizer's message carousel: first the wall-type message, then the simple
 * message.
 */
public class SimpleCarouselMessageViewPagerAdapter extends RecyclerView.Adapter<SimpleCarouselMessageViewPagerAdapter.PageHolder> {
    /**
     * Array order is page order, and the item count is this array's length, so adding a layout
     * adds a page.
     */
    private static final int[] PAGE_LAYOUTS = {
            R.layout.layout_ar_message_wall_visualization,
            R.layout.layout_ar_simple_message};
    private final LayoutInflater inflater;

    public SimpleCarouselMessageViewPagerAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemViewType(int position) {
        return PAGE_LAYOUTS[position];
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the holder's view itself.
        return new PageHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return PAGE_LAYOUTS.length;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View itemView) {
            super(itemView);
        }
    }
}
