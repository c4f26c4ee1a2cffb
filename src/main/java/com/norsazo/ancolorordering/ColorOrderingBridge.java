package com.norsazo.ancolorordering;

import com.norsazo.ancolorordering.structs.CieLab;
import com.norsazo.ancolorordering.structs.ColorFamily;
import com.norsazo.ancolorordering.structs.ColorItem;
import com.norsazo.ancolorordering.structs.OrderedColorItem;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Colour families and palette ordering from CIELab values, done in Java so it runs the same on
 * every processor: a palette is created, colours are added to it, and ordering reports them
 * lightest first through the library's callback.
 */
public final class ColorOrderingBridge {

    /** Chroma below which a colour counts as a neutral. */
    private static final double NEUTRAL_CHROMA = 10.0;

    private static final Map<PointerByReference, List<ColorItem>> PALETTES = new WeakHashMap<>();

    private ColorOrderingBridge() {
    }

    /**
     * The family of a colour: white and the two neutrals by lightness and chroma, the others by
     * hue angle.
     */
    public static ColorFamily.ByValue getColorFamily(CieLab.ByValue lab) {
        double chroma = Math.hypot(lab.a, lab.b);
        double hue = Math.toDegrees(Math.atan2(lab.b, lab.a));
        if (hue < 0) {
            hue += 360;
        }
        int family;
        if (chroma < NEUTRAL_CHROMA) {
            if (lab.l >= 90 && chroma < NEUTRAL_CHROMA / 2) {
                family = 1;
            } else {
                family = lab.b >= 0 ? 2 : 3;
            }
        } else if (hue < 35 || hue >= 345) {
            family = 5;
        } else if (hue < 70) {
            family = 4;
        } else if (hue < 100) {
            family = 6;
        } else if (hue < 130) {
            family = 7;
        } else if (hue < 170) {
            family = 8;
        } else if (hue < 220) {
            family = 9;
        } else if (hue < 290) {
            family = 10;
        } else {
            family = 11;
        }
        ColorFamily.ByValue result = new ColorFamily.ByValue();
        result.family = family;
        return result;
    }

    public static synchronized PointerByReference createPalette() {
        PointerByReference palette = new PointerByReference();
        PALETTES.put(palette, new ArrayList<>());
        return palette;
    }

    public static synchronized void addColorItem(PointerByReference palette, ColorItem.ByValue item) {
        PALETTES.get(palette).add(item);
    }

    /**
     * Reports the palette's colours through the callback, lightest first; equally light colours
     * go less saturated first. Every colour is reported before this returns.
     */
    public static void orderPalette(PointerByReference palette, int operation, int family,
                                    ANLib.calculate_color_libray_push_ordered_item_callback callback) {
        List<ColorItem> items;
        synchronized (ColorOrderingBridge.class) {
            items = new ArrayList<>(PALETTES.remove(palette));
        }
        Collections.sort(items, Comparator.<ColorItem>comparingDouble(item -> -item.lab.l)
                .thenComparingDouble(item -> Math.hypot(item.lab.a, item.lab.b)));
        for (ColorItem item : items) {
            OrderedColorItem ordered = new OrderedColorItem();
            ordered.id = item.id;
            callback.apply(ordered);
        }
    }
}
