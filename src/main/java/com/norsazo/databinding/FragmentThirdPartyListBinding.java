/*
 * Holds the RecyclerView with id libraryList of a third-party list layout, found once from the
 * root at construction and never reassigned.
 */
package com.norsazo.databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_third_party_list. */
public class FragmentThirdPartyListBinding extends ViewDataBinding {

    public final RecyclerView libraryList;

    public FragmentThirdPartyListBinding(View root) {
        super(root);
        libraryList = root.findViewById(R.id.libraryList);
    }
}
