package com.norsazo.ancolorordering.structs;

import com.sun.jna.Structure;

/**
 * A colour family index: 1 White, 2 Warm Neutral, 3 Cool Neutral, 4 Orange, 5 Red, 6 Yellow,
 * 7 Lime, 8 Green, 9 Teal, 10 Blue, 11 Violet.
 */
@Structure.FieldOrder({"family"})
public class ColorFamily extends Structure {
    public int family;

    public static class ByValue extends ColorFamily implements Structure.ByValue {
    }
}
