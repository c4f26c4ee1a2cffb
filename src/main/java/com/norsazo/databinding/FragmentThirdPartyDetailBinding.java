/*
 * Exposes the single licenseText TextView of a third-party detail layout, looked up once under the
 * given root.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_third_party_detail. */
public class FragmentThirdPartyDetailBinding extends ViewDataBinding {

    public final TextView licenseText;

    public FragmentThirdPartyDetailBinding(View root) {
        super(root);
        licenseText = root.findViewById(R.id.licenseText);
    }
}
