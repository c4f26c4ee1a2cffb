package com.lansano.otpublishers.headless;

import com.norsazo.letscolourDulux_ChinaCN.R;

/**
 * The SDK's view ids, merged into the app's resources. Both bottom sheet ids name the sheet that
 * BottomSheetDialog puts in its CoordinatorLayout.
 */
public final class OTResourceIds {
    public static final int fragment_container = R.id.fragment_container;
    public static final int bottom_sheet_layout = com.google.android.material.R.id.design_bottom_sheet;
    public static final int bottom_sheet = com.google.android.material.R.id.design_bottom_sheet;
    public static final int apply_filter = R.id.apply_filter;
    public static final int cancel_filter = R.id.cancel_filter;
    public static final int filter_list = R.id.filter_list;
    public static final int footer_layout = R.id.footer_layout;
    public static final int header_layout = R.id.header_layout;
    public static final int filter_title = R.id.filter_title;
    public static final int divider_view = R.id.divider_view;
}
