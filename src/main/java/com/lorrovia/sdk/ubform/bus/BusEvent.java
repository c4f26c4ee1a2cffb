/*
 * Names the two bus event kinds; getAll returns them in declaration order.
 */
package com.lorrovia.sdk.ubform.bus;

public enum BusEvent {
    SCREENSHOT_SELECTED, CLIENT_BEHAVIOR;

    public static final BusEvent[] getAll() {
        return new BusEvent[]{SCREENSHOT_SELECTED, CLIENT_BEHAVIOR};
    }
}
