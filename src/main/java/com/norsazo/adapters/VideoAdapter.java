/*
 * Lists videos, each with a thumbnail, a title and a play button. On tablets the tablet thumbnail
 * is preferred, falling back to the regular one. The path has its slashes turned into dashes
 * before it is loaded through ImageUtils.loadMarketImage. Tapping play records a "Play Video"
 * action with the title through DorderiaActionReporter, then passes the position to the listener
 * if one is set. Because each position is its own view type, each row keeps a holder of its own.
 */
package com.norsazo.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.databinding.VideoItemBinding;
import com.norsazo.entity.videos.Video;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ImageUtils;
import com.norsazo.utils.TabletDetector;

import java.util.List;

/**
 * Video list with one holder per position. Each row binds through its own holder's binding.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    public List<Video> videos;
    public VideoClickListener listener;
    public VideoItemBinding binding;

    public VideoAdapter(List<Video> videos, VideoClickListener listener) {
        this.videos = videos;
        this.listener = listener;
    }

    public interface VideoClickListener {
        void onVideoSelected(int position);
    }

    private void onVideoClicked(String title, int position, View view) {
        // The action is reported before the listener check, so it is recorded even when no
        // listener is set.
        DorderiaActionReporter.reportAction("Play Video"
                , "View"
                , title);
        if (null != listener)
            listener.onVideoSelected(position);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoItemBinding binding = holder.binding;


        // Use the tablet thumbnail on tablets
        String resource = null;
        // Check if device is tablet or not
        if (TabletDetector.isTablet(binding.thumbnailImage.getContext()))
            resource = videos.get(position).getThumbnailIpadTablet();

        // Covers both phones and tablets whose video has no tablet thumbnail.
        if (resource == null) {
            resource = videos.get(position).getThumbnail();
        }

        if (resource != null) {
            // The pattern "/" has no special meaning in a regex, so each slash becomes a dash. For
            // example, "videos/intro.jpg" becomes "videos-intro.jpg".
            String resourceTransformed = resource.replaceAll("/", "-");
            Drawable image = ImageUtils.loadMarketImage(binding.thumbnailImage.getContext(), resourceTransformed);
            // When no drawable loads, the holder keeps its current image. Since each position has
            // its own holder, that image is the layout's default or this row's earlier thumbnail.
            if (image != null)
                binding.thumbnailImage.setImageDrawable(image);
        }
        // Captured once so the click lambda reports the title bound to this row.
        final String videoTitle = videos.get(position).getTitle();
        binding.titleText.setText(videoTitle);
        binding.playButton.setOnClickListener(view -> onVideoClicked(videoTitle, position, view));
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    // One view type per position, so every position gets its own holder and binding.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoItemBinding binding;

        public VideoViewHolder(View view) {
            super(view);
            binding = (VideoItemBinding) DataBindingUtil.bind(view);
        }
    }
}
