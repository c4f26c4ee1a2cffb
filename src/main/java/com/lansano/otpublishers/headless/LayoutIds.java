package com.lansano.otpublishers.headless;

import com.norsazo.letscolourDulux_ChinaCN.R;

/**
 * The SDK's layouts, merged into the app's resources.
 */
public final class LayoutIds {
    public static final int tv_consent_fragment = R.layout.tv_consent_fragment;
    public static final int fragment_purpose_filter = R.layout.fragment_purpose_filter;
}
