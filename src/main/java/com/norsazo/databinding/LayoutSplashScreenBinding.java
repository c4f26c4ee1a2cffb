/*
 * Holds the splash screen's progress bar and the text beside it, found once from the root so
 * callers can update both without repeated searches.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_splash_screen. */
public class LayoutSplashScreenBinding extends ViewDataBinding {

    public final ProgressBar progressBar;
    public final TextView progressText;

    public LayoutSplashScreenBinding(View root) {
        super(root);
        progressBar = root.findViewById(R.id.progressBar);
        progressText = root.findViewById(R.id.progressText);
    }
}
