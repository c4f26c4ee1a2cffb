package com.norsazo.ar.ar_utils;

import android.content.Context;

/**
 * Values shared by the visualizer's frame pipeline: the time the current frame started and the
 * context of the visualizer screen.
 */
public class ARGlobals {
    public static long globalTimeMillisStart;
    public static Context currentContext;
}
