/*
 * Lists InspirationModelWithColourList entries by their trend collection, showing the display name
 * and an image loaded through ImageUtils.loadMarketImage from the detail image path. A tap reports
 * only the row's current adapter position, so the listener must resolve the model from that
 * position.
 */
package com.norsazo.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.InspirationModelWithColourList;
import com.norsazo.utils.ImageUtils;

import java.util.List;

/**
 * The trend collections, each with its image and name; a tap reports the row's position.
 */
public class InspirationAdapter extends RecyclerView.Adapter<InspirationAdapter.InspirationViewHolder> {

    public interface InspirationItemListener {
        void onItemClick(int position);
    }

    /**
     * Held as given; changes to this list need a notify call from its owner before they show.
     */
    private final List<InspirationModelWithColourList> models;
    private final InspirationItemListener listener;

    public InspirationAdapter(List<InspirationModelWithColourList> models, InspirationItemListener listener) {
        this.models = models;
        this.listener = listener;
    }

    @Override
    public InspirationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InspirationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inspiration, parent, false));
    }

    @Override
    public void onBindViewHolder(InspirationViewHolder holder, int position) {
        TrendsCollection trend = models.get(position).getTrendsCollection();
        holder.titleText.setText(trend.getDisplayName());
        // Cleared first so a recycled row whose trend has no image path shows no stale picture.
        holder.image.setImageDrawable(null);
        if (trend.getImageDetailFilepath() != null) {
            // Same file naming as the detail page: slashes become dashes.
            Drawable image = ImageUtils.loadMarketImage(holder.image.getContext(), trend.getImageDetailFilepath().replaceAll("/", "-"));
            holder.image.setImageDrawable(image);
        }
        // The position is read when tapped, not when bound, so it stays right after the list
        // moves; it can be NO_POSITION if the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // The model list must not be null, as its size is read directly.
        return models.size();
    }

    public static class InspirationViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView titleText;

        public InspirationViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.inspirationImage);
            titleText = itemView.findViewById(R.id.inspirationTitle);
        }
    }
}
