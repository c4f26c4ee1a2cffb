/*
 * Lists video guides, each with a thumbnail and a title. On tablets the tablet thumbnail is
 * preferred, falling back to the regular one. The path has its slashes turned into dashes before
 * it is loaded through ImageUtils.loadMarketImage. Tapping the item container passes the position
 * to the listener, if one is set. Because each position is its own view type, each row keeps a
 * holder of its own.
 */
package com.norsazo.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.databinding.VideoGuideItemBinding;
import com.norsazo.entity.videoguide.VideoGuide;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ImageUtils;
import com.norsazo.utils.TabletDetector;

import java.util.List;

/**
 * Video guide list with one holder per position. Each row binds through its own holder's
 * binding.
 */
public class VideoGuideAdapter extends RecyclerView.Adapter<VideoGuideAdapter.VideoGuideViewHolder> {

    public List<VideoGuide> guides;
    public VideoGuideClickListener listener;
    public VideoGuideItemBinding binding;

    public VideoGuideAdapter(List<VideoGuide> guides, VideoGuideClickListener listener) {
        this.guides = guides;
        this.listener = listener;
    }

    private void onGuideClicked(int position, View view) {
        // Taps are ignored when no listener was given.
        if (null != listener)
            listener.onGuideSelected(position);
    }

    @Override
    public void onBindViewHolder(VideoGuideViewHolder holder, int position) {
        VideoGuideItemBinding binding = holder.binding;

        String resource = null;
        // Only tablets try the tablet thumbnail first.
        if (TabletDetector.isTablet(binding.thumbnailImage.getContext()))
            resource = guides.get(position).getThumbnailTablet();

        // Also reached on tablets when a guide has no tablet thumbnail.
        if (resource == null) {
            resource = guides.get(position).getThumbnail();
        }

        if (resource != null) {
            // Each slash becomes a dash. For example, "guides/prep.png" is loaded as
            // "guides-prep.png".
            String resourceTransformed = resource.replaceAll("/", "-");
            Drawable image = ImageUtils.loadMarketImage(binding.thumbnailImage.getContext(), resourceTransformed);
            // A null drawable leaves this row's current image in place.
            if (image != null)
                binding.thumbnailImage.setImageDrawable(image);
        }

        binding.titleText.setText(guides.get(position).getTitle());
        // The whole item container takes the tap, and it passes only the position captured at bind
        // time.
        binding.itemContainer.setOnClickListener(view -> onGuideClicked(position, view));
    }

    @Override
    public VideoGuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoGuideViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_guide, parent, false));
    }

    @Override
    public int getItemCount() {
        return guides.size();
    }

    // One view type per position, so every position gets its own holder and binding.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface VideoGuideClickListener {
        void onGuideSelected(int position);
    }

    public class VideoGuideViewHolder extends RecyclerView.ViewHolder {
        public VideoGuideItemBinding binding;

        public VideoGuideViewHolder(View view) {
            super(view);
            binding = (VideoGuideItemBinding) DataBindingUtil.bind(view);
        }
    }
}
