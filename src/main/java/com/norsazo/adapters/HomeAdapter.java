/*
 * Drives a mixed feed list where each entry is either an InspirationModelWithColourList or a
 * Video. getItemViewType picks the layout per position with instanceof, and onBindViewHolder reads
 * the title and image path from the trend or the video to match. Images come from
 * ImageUtils.loadMarketImage after a path rewrite. Row taps and detaches are reported to the
 * listener by adapter position, and the add-idea button passes its own view.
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
import com.norsazo.entity.videos.Video;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.InspirationModelWithColourList;
import com.norsazo.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home feed: inspiration trends (image, name and an add-idea button) followed by videos
 * (thumbnail and title). Positions are those of the item list the fragment holds.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    /**
     * Only two types exist: any entry that is not an inspiration model is bound as a Video.
     */
    private static final int TYPE_INSPIRATION = 0;
    private static final int TYPE_VIDEO = 1;

    public interface HomeItemListener {
        void onItemClick(int position);

        void onItemDetached(int position);

        void onAddIdeaClicked(View view);
    }

    private final HomeItemListener listener;
    private List<Object> items = new ArrayList<>();

    public HomeAdapter(HomeItemListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Object> items) {
        // Only swaps the list; the caller must notify the adapter for the change to show.
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof InspirationModelWithColourList ? TYPE_INSPIRATION : TYPE_VIDEO;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_INSPIRATION ? R.layout.item_home_inspiration : R.layout.item_home_video;
        return new HomeViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        String title;
        String image;
        Object item = items.get(position);
        if (item instanceof InspirationModelWithColourList) {
            TrendsCollection trend = ((InspirationModelWithColourList) item).getTrendsCollection();
            title = trend.getDisplayName();
            image = trend.getImageDetailFilepath();
            // Bound only for inspiration rows; the method reference hands the tapped button view
            // to the listener.
            holder.addIdeaButton.setOnClickListener(listener::onAddIdeaClicked);
        } else {
            title = ((Video) item).getTitle();
            image = ((Video) item).getThumbnail();
        }
        holder.titleText.setText(title);
        // Cleared first so a recycled row whose new item has no image path does not keep the old
        // picture.
        holder.image.setImageDrawable(null);
        if (image != null) {
            // Market images are stored under flattened names: "a/b.png" is "a-b.png".
            Drawable drawable = ImageUtils.loadMarketImage(holder.image.getContext(), image.replaceAll("/", "-"));
            holder.image.setImageDrawable(drawable);
        }
        // getAdapterPosition is read at tap time, so the reported position follows later inserts
        // or removals rather than the one this row was bound at.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public void onViewDetachedFromWindow(HomeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The position can be RecyclerView.NO_POSITION when the view leaves because its item was
        // removed.
        listener.onItemDetached(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView titleText;
        final View addIdeaButton;

        HomeViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.home_item_image);
            titleText = view.findViewById(R.id.home_item_title);
            addIdeaButton = view.findViewById(R.id.home_item_add_idea);
        }
    }
}
