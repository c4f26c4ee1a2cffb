package com.dorderia;

/**
 * The marketing SDK's resources, merged into the app's resources (as a library's R is).
 */
public final class R {
    public static final class layout {
        public static final int layout1 = com.norsazo.letscolourDulux_ChinaCN.R.layout.layout1;
        public static final int layout3 = com.norsazo.letscolourDulux_ChinaCN.R.layout.layout3;
        public static final int layout5 = com.norsazo.letscolourDulux_ChinaCN.R.layout.layout5;
        public static final int layout6 = com.norsazo.letscolourDulux_ChinaCN.R.layout.layout6;
    }

    public static final class id {
        public static final int info = com.norsazo.letscolourDulux_ChinaCN.R.id.info;
        public static final int layout_background = com.norsazo.letscolourDulux_ChinaCN.R.id.layout_background;
        public static final int layout_close_button = com.norsazo.letscolourDulux_ChinaCN.R.id.layout_close_button;
        public static final int layout_content = com.norsazo.letscolourDulux_ChinaCN.R.id.layout_content;
        public static final int layout_image = com.norsazo.letscolourDulux_ChinaCN.R.id.layout_image;
        public static final int layout_primary_button = com.norsazo.letscolourDulux_ChinaCN.R.id.layout_primary_button;
        public static final int layout_secondary_button = com.norsazo.letscolourDulux_ChinaCN.R.id.layout_secondary_button;
        public static final int layout_primary_text = com.norsazo.letscolourDulux_ChinaCN.R.id.layout_primary_text;
        public static final int layout_secondary_text = com.norsazo.letscolourDulux_ChinaCN.R.id.layout_secondary_text;
    }

    public static final class color {
        public static final int gradient_start = com.norsazo.letscolourDulux_ChinaCN.R.color.gradient_start;
        public static final int gradient_end = com.norsazo.letscolourDulux_ChinaCN.R.color.gradient_end;
    }
}
