/*
 * Binds a colour of the year collection screen: an image, name and description, a colour swatch
 * with primary and secondary labels, a favourite icon, a group for sub-collections, and a loading
 * view. Each of the nine views is found once under the root passed in.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_trends_color_of_the_year. */
public class FragmentTrendsColorOfTheYearBinding extends ViewDataBinding {

    public final ImageView collectionImage;
    public final TextView collectionName;
    public final TextView collectionDescription;
    public final View colourSwatch;
    public final TextView primaryLabel;
    public final TextView secondaryLabel;
    public final ImageView favouriteIcon;
    /**
     * A ViewGroup so sub-collection views can be attached as children; the id must name a
     * container in the layout.
     */
    public final ViewGroup subCollectionContainer;
    public final View loadingView;

    public FragmentTrendsColorOfTheYearBinding(View root) {
        super(root);
        collectionImage = root.findViewById(R.id.collectionImage);
        collectionName = root.findViewById(R.id.collectionName);
        collectionDescription = root.findViewById(R.id.collectionDescription);
        colourSwatch = root.findViewById(R.id.colourSwatch);
        primaryLabel = root.findViewById(R.id.primaryLabel);
        secondaryLabel = root.findViewById(R.id.secondaryLabel);
        favouriteIcon = root.findViewById(R.id.favouriteIcon);
        subCollectionContainer = root.findViewById(R.id.subCollectionContainer);
        loadingView = root.findViewById(R.id.loadingView);
    }
}
