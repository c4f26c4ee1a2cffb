/*
 * Groups four fixed int compile-time constants, so callers compile the values in and need
 * rebuilding after a change.
 */
package com.lorrovia.sdk.ubform;

public final class StringIds {
    public static final int stringFirst = 2131951921;

    public static final int stringSecond = 2131951922;

    public static final int stringThird = 2131952037;

    public static final int stringFourth = 2131952294;

}
