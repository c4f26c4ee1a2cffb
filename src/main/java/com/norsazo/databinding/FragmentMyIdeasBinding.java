/*
 * Finds the views of an ideas list screen under one root: a header, a search field, a list layout
 * with its RecyclerView, and an empty-state group.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_my_ideas. */
public class FragmentMyIdeasBinding extends ViewDataBinding {

    public final View headerLayout;
    public final EditText searchEditText;
    public final View ideasLayout;
    public final RecyclerView ideasRecyclerView;
    /**
     * Declared as ViewGroup, unlike headerLayout and ideasLayout, which are plain Views, so only
     * this field can take child views without a cast.
     */
    public final ViewGroup noIdeaLayout;

    public FragmentMyIdeasBinding(View root) {
        super(root);
        headerLayout = root.findViewById(R.id.headerLayout);
        searchEditText = root.findViewById(R.id.searchEditText);
        ideasLayout = root.findViewById(R.id.ideasLayout);
        ideasRecyclerView = root.findViewById(R.id.ideasRecyclerView);
        noIdeaLayout = root.findViewById(R.id.noIdeaLayout);
    }
}
