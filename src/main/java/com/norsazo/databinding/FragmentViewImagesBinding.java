/*
 * Binds a multi-image viewer made of a back control and a RecyclerView. Other bindings use the
 * same ids, backButton and recyclerView, but this one searches only within its own root.
 */
package com.norsazo.databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_view_images. */
public class FragmentViewImagesBinding extends ViewDataBinding {

    public final View backButton;
    public final RecyclerView recyclerView;

    public FragmentViewImagesBinding(View root) {
        super(root);
        backButton = root.findViewById(R.id.backButton);
        recyclerView = root.findViewById(R.id.recyclerView);
    }
}
