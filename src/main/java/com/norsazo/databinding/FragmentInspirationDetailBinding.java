/*
 * Keeps the header image, title, description and a container group for colour collections of an
 * inspiration detail layout, each found once under the root.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_inspiration_details. */
public class FragmentInspirationDetailBinding extends ViewDataBinding {

    public final ImageView headerImage;
    public final TextView titleText;
    public final TextView descriptionText;
    /**
     * Typed as ViewGroup so children can be added or removed at run time; the id must name a
     * layout container, not a leaf view.
     */
    public final ViewGroup colourCollectionsContainer;

    public FragmentInspirationDetailBinding(View root) {
        super(root);
        headerImage = root.findViewById(R.id.headerImage);
        titleText = root.findViewById(R.id.titleText);
        descriptionText = root.findViewById(R.id.descriptionText);
        colourCollectionsContainer = root.findViewById(R.id.colourCollectionsContainer);
    }
}
