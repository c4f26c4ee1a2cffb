/*
 * Holds one video guide entry's views (its container, thumbnail and title), found from the entry's
 * root so each entry can be filled without repeated searches.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout item_video_guide. */
public class VideoGuideItemBinding extends ViewDataBinding {

    public final ViewGroup itemContainer;
    public final ImageView thumbnailImage;
    public final TextView titleText;

    public VideoGuideItemBinding(View root) {
        super(root);
        itemContainer = root.findViewById(R.id.itemContainer);
        thumbnailImage = root.findViewById(R.id.thumbnailImage);
        titleText = root.findViewById(R.id.titleText);
    }
}
