/*
 * Finds the progress indicator inside the given root and keeps it as a plain View, enough for
 * showing or hiding it.
 */
package com.norsazo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_loading_view. */
public class LayoutLoadingViewBinding extends ViewDataBinding {

    public final View progressView;

    public LayoutLoadingViewBinding(View root) {
        super(root);
        progressView = root.findViewById(R.id.progressView);
    }
}
