/*
 * Binds a single-image viewer: a back control and an ImageView, both found once under the root,
 * with the image typed so image calls need no cast.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_view_image. */
public class FragmentViewImageBinding extends ViewDataBinding {

    public final View backButton;
    public final ImageView imageView;

    public FragmentViewImageBinding(View root) {
        super(root);
        backButton = root.findViewById(R.id.backButton);
        imageView = root.findViewById(R.id.imageView);
    }
}
