/*
 * Holds two ImageView controls of a store finder, one under id fbGpsBtn and one under fbListBtn,
 * found once at construction; the field names differ from those ids.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_store_finder. */
public class FragmentStoreFinderBinding extends ViewDataBinding {

    public final ImageView myLocationButton;
    public final ImageView listButton;

    public FragmentStoreFinderBinding(View root) {
        super(root);
        myLocationButton = root.findViewById(R.id.fbGpsBtn);
        listButton = root.findViewById(R.id.fbListBtn);
    }
}
