package com.norsazo.ancolorordering.structs;

import com.sun.jna.Structure;

/**
 * One colour of an ordered palette, identified by the id it was added with.
 */
@Structure.FieldOrder({"id"})
public class OrderedColorItem extends Structure {
    public int id;

    public static class ByValue extends OrderedColorItem implements Structure.ByValue {
    }
}
