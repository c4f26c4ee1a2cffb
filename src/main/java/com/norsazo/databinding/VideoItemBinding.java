/*
 * Holds one video entry's thumbnail, title label and play control, found once from the entry's
 * root; the play control is a plain View, enough for a click listener.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout item_video. */
public class VideoItemBinding extends ViewDataBinding {

    public final ImageView thumbnailImage;
    public final TextView titleText;
    public final View playButton;

    public VideoItemBinding(View root) {
        super(root);
        thumbnailImage = root.findViewById(R.id.thumbnailImage);
        titleText = root.findViewById(R.id.titleText);
        playButton = root.findViewById(R.id.playButton);
    }
}
