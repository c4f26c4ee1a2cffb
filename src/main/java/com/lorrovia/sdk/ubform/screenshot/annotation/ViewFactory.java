package com.lorrovia.sdk.ubform.screenshot.annotation;

import android.content.Context;
import android.view.View;

public interface ViewFactory<T> {

    /**
     * Placement options for a created view: hovering, at the bottom, or above the keyboard.
     */
    enum Position {
        HOVER,
        BOTTOM,
        ABOVE_KEYBOARD;

        public static final Position[] getAll() {
            return new Position[]{HOVER, BOTTOM, ABOVE_KEYBOARD};
        }
    }

    /**
     * Method to create an `View`.
     *
     * @param context     Context used to create the View
     * @return
     */
    View createView(Context context);
}
