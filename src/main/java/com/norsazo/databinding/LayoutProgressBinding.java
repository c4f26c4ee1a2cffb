/*
 * Holds two progress bars found under one root, a main bar and a footer bar; other bindings build
 * it from an included subtree, so these ids resolve only inside that subtree.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_progress. */
public class LayoutProgressBinding extends ViewDataBinding {

    public final ProgressBar progressBar;
    public final ProgressBar footerProgressBar;

    public LayoutProgressBinding(View root) {
        super(root);
        progressBar = root.findViewById(R.id.progressBar);
        footerProgressBar = root.findViewById(R.id.footerProgressBar);
    }
}
