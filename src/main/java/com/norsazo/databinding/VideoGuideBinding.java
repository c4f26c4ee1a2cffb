/*
 * Finds the guide list on the video guide screen; as a RecyclerView, it shows nothing until it has
 * an adapter and a layout manager.
 */
package com.norsazo.databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_video_guide. */
public class VideoGuideBinding extends ViewDataBinding {

    public final RecyclerView guideList;

    public VideoGuideBinding(View root) {
        super(root);
        guideList = root.findViewById(R.id.guideList);
    }
}
