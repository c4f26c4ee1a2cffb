/*
 * Shows the image files at the given paths one per row, decoding each file with BitmapFactory on
 * bind. The path of a tapped row goes out through a PublishSubject that callers reach via
 * getImageClickObservable.
 */
package com.norsazo.adapters;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Image files shown one per row; the path of a tapped image is pushed to getImageClickObservable.
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ImageViewHolder> {

    private final ArrayList<String> imagePaths;
    /**
     * Subscribers see only taps made after they subscribe.
     */
    private final PublishSubject<String> imageClicks = PublishSubject.create();

    public ImagesAdapter(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public Observable<String> getImageClickObservable() {
        return imageClicks;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        String path = imagePaths.get(position);
        // decodeFile returns null for a missing or undecodable file, which leaves the row blank.
        holder.imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        // The path is captured at bind time, so a recycled row always emits the path it currently
        // shows.
        holder.itemView.setOnClickListener(v -> imageClicks.onNext(path));
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return imagePaths == null ? 0 : imagePaths.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageItem);
        }
    }
}
