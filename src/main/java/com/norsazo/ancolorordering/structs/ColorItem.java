package com.norsazo.ancolorordering.structs;

import com.sun.jna.Structure;

/**
 * A colour added to a palette: the numeric id reported back when ordered, its uid and Lab values.
 */
@Structure.FieldOrder({"id", "uid", "lab"})
public class ColorItem extends Structure {
    public int id;
    public String uid;
    public CieLab.ByValue lab;

    public static class ByValue extends ColorItem implements Structure.ByValue {
    }
}
