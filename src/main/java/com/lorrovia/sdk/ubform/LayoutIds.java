/*
 * Exposes four fixed int constants; callers compile these values in, so a change needs them
 * rebuilt.
 */
package com.lorrovia.sdk.ubform;

public final class LayoutIds {
    public static final int layoutFirst = 2130903047;

    public static final int layoutSecond = 2130903048;

    public static final int layoutThird = 2130903049;

    public static final int layoutFourth = 2130903050;

}
