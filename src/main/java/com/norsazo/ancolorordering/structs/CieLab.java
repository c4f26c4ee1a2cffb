package com.norsazo.ancolorordering.structs;

import com.sun.jna.Structure;

/**
 * A colour's CIE 1976 L*a*b* values, as the colour-ordering library takes them.
 */
@Structure.FieldOrder({"l", "a", "b"})
public class CieLab extends Structure {
    public double l;
    public double a;
    public double b;

    public static class ByValue extends CieLab implements Structure.ByValue {
    }
}
