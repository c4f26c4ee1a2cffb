/*
 * Keeps the RecyclerView with id videoList found under the given root, typed so its list methods
 * can be used without a cast.
 */
package com.norsazo.databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_video_list. */
public class FragmentVideoListBinding extends ViewDataBinding {

    public final RecyclerView videoList;

    public FragmentVideoListBinding(View root) {
        super(root);
        videoList = root.findViewById(R.id.videoList);
    }
}
