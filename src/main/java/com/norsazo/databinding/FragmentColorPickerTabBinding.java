/*
 * Holds the one view with id startScannerButton found under the given root; the field is null if
 * that id is not in the inflated hierarchy.
 */
package com.norsazo.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_color_picker_tab. */
public class FragmentColorPickerTabBinding extends ViewDataBinding {

    public final View startScannerButton;

    public FragmentColorPickerTabBinding(View root) {
        super(root);
        startScannerButton = root.findViewById(R.id.startScannerButton);
    }
}
