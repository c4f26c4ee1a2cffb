/*
 * Binds the views of an idea details screen: editable name and description fields with their edit
 * icons, a list with an empty-state group, a selected image, an upload progress view, and a main
 * fab with five numbered fabs, each paired with an icon view. Each view is found by id once in the
 * constructor and stored in a final field. Most of these are plain View references, so any call
 * specific to a widget type on the fab views needs a cast.
 */
package com.norsazo.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_idea_details. */
public class FragmentIdeaDetailsBinding extends ViewDataBinding {

    public final View backgroundLayout;
    public final View contentLayout;
    public final EditText ideaNameEditText;
    public final View editIdeaNameIcon;
    public final EditText ideaDescEditText;
    public final View editIdeaDescIcon;
    public final View ideaListLayout;
    public final RecyclerView ideaRecyclerView;
    public final ViewGroup noIdeaLayout;
    public final ImageView selectedImageView;
    public final View uploadProgressView;
    /**
     * The fields fab1 to fab5 and fab1Icon to fab5Icon share one numbering, so fab3 goes with
     * fab3Icon; a new numbered fab needs both a field and an icon field kept in step.
     */
    public final View fab;
    public final View fab1;
    public final View fab2;
    public final View fab3;
    public final View fab4;
    public final View fab5;
    public final View fab1Icon;
    public final View fab2Icon;
    public final View fab3Icon;
    public final View fab4Icon;
    public final View fab5Icon;

    public FragmentIdeaDetailsBinding(View root) {
        super(root);
        backgroundLayout = root.findViewById(R.id.backgroundLayout);
        contentLayout = root.findViewById(R.id.contentLayout);
        ideaNameEditText = root.findViewById(R.id.ideaNameEditText);
        editIdeaNameIcon = root.findViewById(R.id.editIdeaNameIcon);
        ideaDescEditText = root.findViewById(R.id.ideaDescEditText);
        editIdeaDescIcon = root.findViewById(R.id.editIdeaDescIcon);
        ideaListLayout = root.findViewById(R.id.ideaListLayout);
        ideaRecyclerView = root.findViewById(R.id.ideaRecyclerView);
        noIdeaLayout = root.findViewById(R.id.noIdeaLayout);
        selectedImageView = root.findViewById(R.id.selectedImageView);
        uploadProgressView = root.findViewById(R.id.uploadProgressView);
        fab = root.findViewById(R.id.fab);
        fab1 = root.findViewById(R.id.fab1);
        fab2 = root.findViewById(R.id.fab2);
        fab3 = root.findViewById(R.id.fab3);
        fab4 = root.findViewById(R.id.fab4);
        fab5 = root.findViewById(R.id.fab5);
        // The icon ids use underscores, as in fab1_icon, while the fields use camelCase, as in
        // fab1Icon; renaming either side must keep this mapping.
        fab1Icon = root.findViewById(R.id.fab1_icon);
        fab2Icon = root.findViewById(R.id.fab2_icon);
        fab3Icon = root.findViewById(R.id.fab3_icon);
        fab4Icon = root.findViewById(R.id.fab4_icon);
        fab5Icon = root.findViewById(R.id.fab5_icon);
    }
}
